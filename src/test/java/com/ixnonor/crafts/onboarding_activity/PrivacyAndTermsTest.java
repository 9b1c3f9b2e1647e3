package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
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

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndTermsTest {

    /**
     * The query string the activity is expected to append to both page URLs, carrying the app
     * name, language, version and title.
     */
    private static final String QUERY = "?appname=com.ixnonor.travel&lang=en&version=1&apptitle=Travel";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the class on the caller's intent so its extras, action and data reach the activity
     * unchanged. Returns the activity's WebView.
     */
    private WebView open(Intent intent) {
        intent.setClass(app, PrivacyAndTerms.class);
        return Robolectric.buildActivity(PrivacyAndTerms.class, intent).setup().get().findViewById(R.id.privacyandtermsWebview);
    }

    private static String url(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void loadsPageByExtraOrByLinkHost() {
        Network.online();
        String privacy = "https://legal.example/wellness/privacy.php" + QUERY, terms = "https://legal.example/wellness/terms.php" + QUERY;
        assertEquals(privacy, url(open(new Intent().putExtra("privacy", "privacy"))));
        assertEquals(terms, url(open(new Intent().putExtra("termsofuse", "termsofuse"))));
        // Each link must resolve through the package manager to PrivacyAndTerms, and the link's
        // host then picks the page.
        for (String link : new String[] {"privacy://privacy", "terms://terms"}) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            ResolveInfo handler = app.getPackageManager().resolveActivity(view, 0);
            assertEquals(PrivacyAndTerms.class.getName(), handler.activityInfo.name);
            assertEquals(link.startsWith("privacy") ? privacy : terms, url(open(view)));
        }
        // An unrecognised host loads nothing, so no URL is recorded.
        assertNull(url(open(new Intent(Intent.ACTION_VIEW, Uri.parse("privacy://other")))));
    }

    @Test
    public void offlineShowsRetryDialogThatLoadsOnceOnline() {
        Network.offline();
        WebView web = open(new Intent().putExtra("termsofuse", "termsofuse"));
        assertNull(url(web));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        Network.online();
        // After going back online, the retry button loads the terms page, identified by its
        // prefix.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(url(web).startsWith("https://legal.example/wellness/terms.php?appname="));
    }
}
