/*
 * One Robolectric test takes MainActivity's babyLed destination through its navigator. It checks
 * that the assistant icon follows the showAssistant preference, that a category from the server
 * reply is stored as randomCategory, and that the WebView loads a bundled page whose query carries
 * the package, language, version and the dark flag from the night qualifier. It then checks that
 * the assistant and voice buttons start OnBoardingMainActivity and SecondMainActivity. Finally,
 * while offline, the negative button of the no-connection dialog returns to newTrackHomeFragment.
 */
package com.ixnonor.crafts.fragment.newHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ixnonor.crafts.Network;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.travel.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** BabyLed, MainActivity's web home destination. */
@RunWith(RobolectricTestRunner.class)
public class BabyLedTest {
    @Rule public final StandInServer server = new StandInServer("src/test/resources/standin/babyled");

    @Test
    @Config(qualifiers = "+night")
    public void loadsTheHomePageOpensAssistantAndSearchStoresACategoryAndOfflineReturnsHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        Network.online();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.navigator.navigate(R.id.babyLed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.assistantImageView).getVisibility());
        // Navigating again after setting showAssistant makes the destination read the preference
        // anew; the next assertion expects the icon to be visible.
        prefs.edit().putBoolean("showAssistant", true).apply();
        activity.navigator.navigate(R.id.babyLed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.assistantImageView).getVisibility());
        // The same polling as the other tests, written inline: up to 100 rounds of 50 ms with the
        // main looper idled, until the category reply is stored.
        for (int i = 0; i < 100 && prefs.getString("randomCategory", null) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Purees", prefs.getString("randomCategory", null));
        String page = "file:///android_asset/babyled/index.html?appname=com.ixnonor.travel&lang=en&version=1&dark";
        assertEquals(page, shadowOf((WebView) activity.findViewById(R.id.newHome_webView)).getLastLoadedUrl());
        activity.navigator.navigate(R.id.newHome);
        shadowOf(Looper.getMainLooper()).idle();
        activity.navigator.popBackStack(); // the same page builds its view again
        shadowOf(Looper.getMainLooper()).idle();
        // Returning from newHome must reload the same URL, including the dark flag.
        assertEquals(page, shadowOf((WebView) activity.findViewById(R.id.newHome_webView)).getLastLoadedUrl());
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // All earlier started intents were drained just above, so the next one read belongs to
        // this click.
        activity.findViewById(R.id.assistantImageView).performClick();
        Intent assistant = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), assistant.getComponent().getClassName());
        // The assistant intent marks where it came from with the fromCardView extra.
        assertEquals("fromRemyAssistant", assistant.getStringExtra("fromCardView"));
        activity.findViewById(R.id.main_fab_voice).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), search.getComponent().getClassName());
        // The voice button opens SecondMainActivity with searchFragment set to true.
        assertTrue(search.getBooleanExtra("searchFragment", false));

        Network.offline();
        activity.navigator.navigate(R.id.babyLed);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        // Cancel does not retry; it takes the navigator back to newTrackHomeFragment.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.newTrackHomeFragment, activity.navigator.getCurrentDestination().getId());
    }
}
