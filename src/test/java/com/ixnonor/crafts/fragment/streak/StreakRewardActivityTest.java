/*
 * Tests StreakRewardActivity, which loads a bundled share-card page into a WebView, passes the
 * streak to the page's script once the page finishes, and shares text through a JavaScript
 * interface named appInterface. Connectivity is switched with Network.online() and
 * Network.offline() before each launch. When offline, the activity loads nothing and shows a
 * no-connection dialog whose buttons retry the load or close the activity.
 */
package com.ixnonor.crafts.fragment.streak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ixnonor.crafts.Network;
import com.ixnonor.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import streak.StreakRewardInterface;
import streak.StreakRewardWebViewClient;

@RunWith(RobolectricTestRunner.class)
public class StreakRewardActivityTest {

    /**
     * Every launch passes writerPageCount 3, which is the second argument expected in the
     * setStreak call.
     */
    private StreakRewardActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreakRewardActivity.class).putExtra("writerPageCount", 3);
        return Robolectric.buildActivity(StreakRewardActivity.class, intent).setup().get();
    }

    @Test
    public void loadsShareCardAndHandsItTheStreakAndShares() {
        Context app = RuntimeEnvironment.getApplication();
        // VideoStreakCount 5 from preferences and the extra 3 together give the script
        // "setStreak(5, 3)": the stored count comes first, the extra second.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("VideoStreakCount", 5).commit();
        Network.online();
        StreakRewardActivity activity = launch();
        WebView web = activity.findViewById(R.id.rewardWebView);
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("file:///android_asset/shareCard/shareCard.html?appname=com.ixnonor.travel&"));

        StreakRewardWebViewClient client = (StreakRewardWebViewClient) shadow.getWebViewClient();
        // The shadow WebView records the URL but runs no page, so the client's page-finished
        // callback is invoked by hand to trigger the script call.
        client.onPageFinished(web, shadow.getLastLoadedUrl());
        assertEquals("setStreak(5, 3)", shadow.getLastEvaluatedJavascript());

        ((StreakRewardInterface) shadow.getJavascriptInterface("appInterface")).share("7 days");
        // The chooser is started through the application, so it is read from the application's
        // shadow rather than the activity's.
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("7 days", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void offlineShowsRetryDialogWhoseRetryLoadsOnceOnlineAndCancelCloses() {
        Network.offline();
        StreakRewardActivity activity = launch();
        WebView web = activity.findViewById(R.id.rewardWebView);
        // Offline, nothing reaches the WebView; the dialog's title is the no_connection string.
        assertNull(shadowOf(web).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());

        Network.online();
        // After going back online, the positive button loads the share-card page into the same
        // WebView.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/shareCard/shareCard.html?"));

        Network.offline();
        // A second activity is launched offline so that its own dialog is the latest one; its
        // negative button finishes that activity.
        StreakRewardActivity closing = launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closing.isFinishing());
    }
}
