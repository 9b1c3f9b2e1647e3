/*
 * Seeds a plan name and the lesson and chapter counts, launches LessonFinishActivity, and checks
 * the three texts and the applause. Done and back both start MainActivity with the
 * fromLessonFinish extra. Share ends in a chooser that wraps a send intent carrying a FileProvider
 * stream and store-link text.
 */
package com.ixnonor.crafts.diet_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Native graphics for PixelCopy; it also gives this class its own sandbox, so FileProvider's cached root is its own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LessonFinishActivityTest {

    @Test
    public void showsTheLessonCountsAndApplaudsThenDoneBackAndShare() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The activity reads from preferences named after the package.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("currentPlanName", "Keto basics").putInt("lessonsCount", 4).putInt("chaptersCount", 2).commit();
        LessonFinishActivity a = Robolectric.setupActivity(LessonFinishActivity.class);
        assertEquals("Keto basics", ((TextView) a.findViewById(R.id.textViewLesson)).getText().toString());
        assertEquals("4", ((TextView) a.findViewById(R.id.totalWorkoutTime)).getText().toString());
        assertEquals("2", ((TextView) a.findViewById(R.id.caloriesBurned)).getText().toString());
        // The shadow sound pool reports a resource as loaded only when told to, so the test
        // reports applause as loaded and then checks that it played.
        shadowOf(a.soundPool).notifyResourceLoaded(R.raw.applause, true);
        assertTrue(shadowOf(a.soundPool).wasResourcePlayed(R.raw.applause));

        a.findViewById(R.id.doneCardView).performClick();
        Intent done = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("fromLessonFinish", done.getStringExtra("fromLessonFinish"));
        // Back starts MainActivity with the same extra as done.
        a.onBackPressed();
        assertEquals("fromLessonFinish", shadowOf(a).getNextStartedActivity().getStringExtra("fromLessonFinish"));

        a.findViewById(R.id.shareCardView).performClick();
        // Polls up to 100 times at 20 ms intervals, about 2 seconds, idling the main looper each
        // time so the chooser posted back to it can start. If it never starts, chooser stays null
        // and the next line throws.
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(a).getNextStartedActivity();
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream URI carries the authority of the app's FileProvider.
        assertEquals("com.ixnonor.travel.my.package.name.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ixnonor.travel"));
    }
}
