/*
 * Robolectric test that OtherAppsActivity loads a bundled HTML page into its WebView, with a query
 * built from the package, language, version, the appName extra and the night qualifier. While
 * offline it loads nothing until retry is pressed after going online.
 */
package com.ixnonor.crafts.fragment.grouping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsActivityTest {

    /**
     * Every launch passes the same appName extra, which the page URL repeats as a second appname
     * parameter.
     */
    private static OtherAppsActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherAppsActivity.class).putExtra("appName", "keto.recipes.app");
        return Robolectric.buildActivity(OtherAppsActivity.class, intent).setup().get();
    }

    @Test
    @Config(qualifiers = "+night")
    public void loadsTheAppsPageWithTheQueryAndOfflineOffersRetry() {
        Network.online();
        OtherAppsActivity activity = launch();
        // Under the +night qualifier the URL ends with a dark flag; appname appears twice, first
        // as the package and then as the extra.
        assertEquals("file:///android_asset/onboarding/newhome.html?appname=com.ixnonor.travel&lang=en&version=1&appname=keto.recipes.app&dark",
                shadowOf((WebView) activity.findViewById(R.id.newHome_webView)).getLastLoadedUrl());

        Network.offline();
        OtherAppsActivity offline = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        // Offline, the WebView has loaded no URL at all, so getLastLoadedUrl is null.
        assertNull(shadowOf((WebView) offline.findViewById(R.id.newHome_webView)).getLastLoadedUrl());
        Network.online();
        // The dialog was raised while offline, but Network is online before the click, so retry
        // loads the page into the same WebView.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((WebView) offline.findViewById(R.id.newHome_webView)).getLastLoadedUrl().contains("&appname=keto.recipes.app"));
    }
}
