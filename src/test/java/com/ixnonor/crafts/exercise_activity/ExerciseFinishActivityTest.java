/*
 * Launches ExerciseFinishActivity for a pack whose stored finished entry is day 2, with day 3
 * clicked, 125 seconds of workout and a MET sum of 12.5. It checks that the day is recorded, the
 * week ticks and rounded totals are shown, and the celebration plays. It then checks what done
 * does, what leaving releases, and what sharing sends. setUp gives every media player a short
 * clip, so the players can prepare and start under Robolectric.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.travel.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import nl.dionsegijn.konfetti.xml.KonfettiView;

@RunWith(RobolectricTestRunner.class)
public class ExerciseFinishActivityTest {
    private Context app;

    @Before
    public void setUp() {
        // Every data source gets a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("finishedData", "[{\"finishCatName\":\"Keto Start\",\"finishDay\":2}]")
                .putInt("dateClicked", 3).putLong("totalWorkoutTime", 125).putFloat("metValueSum", 12.5f).commit();
    }

    private ExerciseFinishActivity launch() {
        // pack_name matches the stored finishCatName, so the existing entry is the one updated.
        Intent intent = new Intent(app, ExerciseFinishActivity.class).putExtra("pack_name", "Keto Start");
        return Robolectric.buildActivity(ExerciseFinishActivity.class, intent).setup().get();
    }

    private static String text(ExerciseFinishActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsTheDayShowsTheWeekAndTotalsAndCelebrates() throws Exception {
        ExerciseFinishActivity a = launch();
        // Still one entry, and its finishDay is now 3: the clicked day replaced the stored 2.
        JSONArray finished = new JSONArray(a.prefs.getString("finishedData", ""));
        assertEquals(1, finished.length());
        assertEquals(3, finished.getJSONObject(0).getInt("finishDay"));
        // Day 3 falls in week 1.
        assertEquals("Keto Start week 1", text(a, R.id.textViewPack));
        // A finished day shows its tick in place of its number; day four is not finished and still
        // shows its text.
        assertEquals(View.VISIBLE, a.findViewById(R.id.dayThreeTick).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.dayThreeText).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.dayFourText).getVisibility());
        // 125 seconds is shown as 2 minutes, and a MET sum of 12.5 as 13 calories.
        assertEquals("2", text(a, R.id.totalWorkoutTime));
        assertEquals("Min Total", text(a, R.id.minTotal));
        assertEquals("13", text(a, R.id.caloriesBurned));
        assertTrue(((KonfettiView) a.findViewById(R.id.viewKonfetti)).isActive());
        MediaPlayer closing = a.player;
        // After 6.3 seconds the closing clip's player has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6300));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(closing).getState());

        a.findViewById(R.id.doneCardView).performClick();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Done starts MainActivity with fromNotification set.
        assertTrue(main.getBooleanExtra("fromNotification", false));
    }

    @Test
    public void leavingReleasesTheSoundsAndTheSpeechEngineBeforeTheDayEndClip() {
        ActivityController<ExerciseFinishActivity> controller = Robolectric.buildActivity(ExerciseFinishActivity.class,
                new Intent(app, ExerciseFinishActivity.class).putExtra("pack_name", "Keto Start")).setup();
        ExerciseFinishActivity a = controller.get();
        MediaPlayer applause = a.applausePlayer, closing = a.player;
        // The activity is destroyed before the 6.3-second point. Idling past it afterwards shows
        // both players at END and the speech engine shut down, so the delayed start did not revive
        // the closing player.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6300));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(applause).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(closing).getState());
        assertTrue(shadowOf(a.tts).isShutdown());
    }

    @Test
    public void shareSharesTheScreenshotWithTheStoreLinkWithoutTheLegacyStoragePermission() throws Exception {
        ExerciseFinishActivity a = launch();
        a.findViewById(R.id.shareCardView).performClick();
        // The done card is hidden while the screenshot is taken and is visible again once the
        // chooser has started.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.doneCardView).getVisibility());
        Intent chooser = null;
        // Polls up to 100 × 20 ms for the chooser, idling the main looper between tries.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(a).getNextStartedActivity();
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixnonor.travel.my.package.name.provider", image.getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ixnonor.travel"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.doneCardView).getVisibility());
    }
}
