/*
 * Shows FeedbackDialogFragment in a host activity that implements its listener and checks both
 * modes. The negative mode sets the report title, hint, thumbs-down icon and negative labels; the
 * positive mode sets its own title, labels and thumbs-up icon. Submitting with nothing given
 * raises a toast and keeps the dialog open. Submitting a rating, ticked boxes and text hands all
 * four values to the host and closes the dialog.
 */
package com.ixnonor.crafts.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogFragmentTest {

    /**
     * The fragment reports to its host activity, so the host must implement the listener. reported
     * stays null until a submit actually goes through.
     */
    public static class Host extends AppCompatActivity implements FeedbackDialogFragment.FeedbackListener {
        List<Object> reported;

        @Override
        public void onFeedbackSubmitted(boolean isNegative, String feedback, List<String> reasons, int rating) {
            // Packs the four arguments in call order, so a single equals compares them all.
            reported = Arrays.asList(isNegative, feedback, reasons, rating);
        }
    }

    /**
     * The tag includes the mode, so the negative and positive dialogs shown in one test get
     * different tags.
     */
    private Dialog show(Host host, boolean negative) {
        FeedbackDialogFragment feedback = FeedbackDialogFragment.Companion.newInstance(negative);
        feedback.show(host.getSupportFragmentManager(), "feedback" + negative);
        // Idling commits the show transaction, so the dialog exists before getDialog is called.
        shadowOf(Looper.getMainLooper()).idle();
        return feedback.getDialog();
    }

    @Test
    public void reportsFeedbackToTheHostOnlyWhenSomethingIsGiven() {
        Host host = Robolectric.setupActivity(Host.class);
        Dialog dialog = show(host, true);
        assertEquals(host.getString(R.string.report_an_issue), ((TextView) dialog.findViewById(R.id.titleText)).getText());
        EditText edit = dialog.findViewById(R.id.feedbackEdit);
        assertEquals(host.getString(R.string.describe_the_issue_you_felt_about_this_response), edit.getHint());
        ImageView icon = dialog.findViewById(R.id.iconImageView);
        assertEquals(R.drawable.thumbsdown, shadowOf(icon.getDrawable()).getCreatedFromResId());
        String[] negative = host.getResources().getStringArray(R.array.negative_labels);
        // cb_five carries the fifth negative label, at index 4.
        assertEquals(negative[4], ((CheckBox) dialog.findViewById(R.id.cb_five)).getText().toString());

        // Submit with no rating, no ticked box and no text.
        dialog.findViewById(R.id.submitBtn).performClick();
        assertEquals(host.getString(R.string.please_provide_some_feedback_before_submitting), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(host.reported);

        LinearLayout ratings = dialog.findViewById(R.id.ratingContainer);
        // Eleven rating cells for 0 to 10, so each child index equals its value.
        assertEquals(11, ratings.getChildCount());
        assertEquals("10", ((TextView) ratings.getChildAt(10)).getText());
        // Only the last click stays selected: cell 7 turns white and every other cell, including
        // 3, is black.
        ratings.getChildAt(3).performClick();
        ratings.getChildAt(7).performClick();
        for (int i = 0; i <= 10; i++) {
            assertEquals(i == 7 ? Color.WHITE : Color.BLACK, ((TextView) ratings.getChildAt(i)).getCurrentTextColor());
        }
        ((CheckBox) dialog.findViewById(R.id.cb_three)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.cb_one)).setChecked(true);
        edit.setText("Too slow");
        dialog.findViewById(R.id.submitBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reasons follow checkbox order, not tick order. cb_three was ticked before cb_one, yet
        // labels 0 then 2 are reported, together with the text and rating 7.
        assertEquals(Arrays.asList(true, "Too slow", Arrays.asList(negative[0], negative[2]), 7), host.reported);
        assertFalse(dialog.isShowing());

        Dialog positive = show(host, false);
        assertEquals(host.getString(R.string.share_positive_feedback), ((TextView) positive.findViewById(R.id.titleText)).getText());
        assertEquals(host.getResources().getStringArray(R.array.positive_labels)[0],
                ((CheckBox) positive.findViewById(R.id.cb_one)).getText().toString());
        ImageView up = positive.findViewById(R.id.iconImageView);
        assertEquals(R.drawable.thumbsup, shadowOf(up.getDrawable()).getCreatedFromResId());
        // The close button dismisses the positive dialog.
        positive.findViewById(R.id.closeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(positive.isShowing());
    }
}
