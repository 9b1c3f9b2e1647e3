/*
 * Shows PremiumDialogFragment once for each button. Each time it checks that the window is 92% of
 * the screen width and that the main layout's minimum width is 960, then clicks the button and
 * checks that the dialog closes. calls collects the callbacks in order, so the final check shows
 * that each button ran only its own callback.
 */
package com.ixnonor.crafts.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PremiumDialogFragmentTest {

    @Test
    public void showsAtScreenWidthAndEachButtonRunsItsCallbackAndCloses() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        List<String> calls = new ArrayList<>();
        for (int button : new int[] {R.id.btnCancel, R.id.btnBuyPremium}) {
            // A fresh instance each pass, built with 1080. The layout's minimum width then comes
            // out as 960.
            PremiumDialogFragment premium = PremiumDialogFragment.Companion.newInstance(1080);
            // The callbacks are declared to return a value, so the Java lambdas return null.
            premium.setOnCancel(() -> { calls.add("cancel"); return null; });
            premium.setOnBuyPremium(() -> { calls.add("buy"); return null; });
            // The same tag is reused because the previous pass's dialog is already dismissed.
            premium.show(activity.getSupportFragmentManager(), "premium");
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = premium.getDialog();
            assertTrue(dialog.isShowing());
            int screen = activity.getResources().getDisplayMetrics().widthPixels;
            // The cast truncates: a 320 px screen gives 294.4, which becomes 294.
            assertEquals((int) (screen * 0.92), dialog.getWindow().getAttributes().width);
            assertEquals(960, dialog.findViewById(R.id.mainLayoutDialog).getMinimumWidth());
            dialog.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // Cancel ran on the first pass and buy on the second, each exactly once.
        assertEquals(List.of("cancel", "buy"), calls);
    }
}
