/*
 * Robolectric tests that drive SettingsActivity through its views. Each test seeds the preferences
 * file named after the package, launches the activity, clicks cards and checks the texts,
 * visibilities, dialogs and started intents that follow. Preferences written in a test persist
 * across launches within that test, so flags committed before a second launch change what that
 * launch shows. Some flags are read at click time rather than at launch. FirebaseAuth is signed
 * out after every test so that a user signed in by one test is gone before the next.
 */
package com.ixnonor.crafts.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.ixnonor.crafts.newOnboarding.NewOnboardingActivity;
import com.ixnonor.crafts.newOnboarding.PaywallActivityNew;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.travel.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The application under test, whose recorded started activities and granted permissions the
     * tests inspect through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The private preferences file named after the package; the tests write flags here and read
     * back what the activity stored.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    /**
     * FirebaseAuth.getInstance() hands back a shared instance, so without this sign-out a user
     * signed in by one test would still be present in the next.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * setupActivity takes the activity through create, start and resume, so its views are laid out
     * and clickable when it returns.
     */
    private SettingsActivity launch() {
        return Robolectric.setupActivity(SettingsActivity.class);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * layout lacks the id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper runs any work the click posted before the intent is read.
     * getNextStartedActivity removes the oldest intent not yet read and returns it, or null when
     * the click started nothing; the darkTheme check relies on that null.
     */
    private Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsCardsByPackageFlagsAndPurchase() {
        SettingsActivity a = launch();
        assertEquals("Version 1.0", text(a, R.id.version));
        assertEquals(View.GONE, a.findViewById(R.id.changelanguage).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.cardLogin).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ManageSubscription).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.RemoveAdsarrow).getVisibility());

        // commit() writes synchronously, so the relaunch below already reads these values.
        prefs.edit().putBoolean("multiplelanguages", true).putBoolean("showSOTAAssistant", true)
                .putBoolean("monthlySubscribed", true).putBoolean("ShowCustomerCenter", true).commit();
        a = launch();
        assertEquals(View.VISIBLE, a.findViewById(R.id.changelanguage).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cardLogin).getVisibility());
        assertEquals("Log in", text(a, R.id.cardLoginText));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ManageSubscription).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.RemoveAdsarrow).getVisibility());
        // With monthlySubscribed set, the remove-ads card is disabled, its arrow is hidden and its
        // label reads the premium string.
        assertFalse(a.findViewById(R.id.RemoveAds).isEnabled());
        assertEquals(a.getString(R.string.premium_user), text(a, R.id.RemoveAdsText));
        assertTrue(click(a, R.id.ManageSubscription).getBooleanExtra("OpenCustomerCenter", false));
    }

    @Test
    public void cardsOpenTheirScreens() {
        // Sets multiplelanguages so the language card is visible on this launch.
        prefs.edit().putBoolean("multiplelanguages", true).commit();
        SettingsActivity a = launch();
        assertTrue(click(a, R.id.RemoveAds).getBooleanExtra("OpenNewPaywall", false));
        // The same activity instance is clicked before and after onboardingComplete is set, so the
        // choice between the two onboarding screens is made when the card is clicked, not at
        // launch.
        Intent onboarding = click(a, R.id.changePrefs);
        assertEquals(NewOnboardingActivity.class.getName(), onboarding.getComponent().getClassName());
        assertEquals("changePref", onboarding.getStringExtra("openPage"));
        prefs.edit().putBoolean("onboardingComplete", true).commit();
        Intent prefsScreen = click(a, R.id.changePrefs);
        assertEquals(OnBoardingMainActivity.class.getName(), prefsScreen.getComponent().getClassName());
        assertEquals("changePrefs", prefsScreen.getStringExtra("changePrefs"));
        assertEquals(LanguageActivity.class.getName(), click(a, R.id.changelanguage).getComponent().getClassName());
        assertEquals("privacy", click(a, R.id.privacyPolicy).getStringExtra("privacy"));
        Intent terms = click(a, R.id.TermsOfUse);
        assertEquals(PrivacyAndTerms.class.getName(), terms.getComponent().getClassName());
        assertEquals("termsofuse", terms.getStringExtra("termsofuse"));
        assertEquals(FavoriteActivity.class.getName(), click(a, R.id.favs).getComponent().getClassName());
        // The share card starts a chooser, and the send intent carrying the store link sits inside
        // it under EXTRA_INTENT.
        Intent share = click(a, R.id.tellFriendRelative).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.ixnonor.travel", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=com.ixnonor.travel", click(a, R.id.RateApp).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=Rstream+Labs", click(a, R.id.moreappsRelative).getDataString());
        assertEquals(SignupActivity.class.getName(), click(a, R.id.newCategory).getComponent().getClassName());
    }

    @Test
    public void notificationAndThemeCards() {
        // With POST_NOTIFICATIONS granted, the notification toggle starts in the On state.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        SettingsActivity a = launch();
        assertEquals("On", text(a, R.id.autoMayarrow));
        // No looper idle is needed: the click flips the label and stores notification=false at
        // once.
        a.findViewById(R.id.autoMay).performClick();
        assertEquals("Off", text(a, R.id.autoMayarrow));
        assertFalse(prefs.getBoolean("notification", true));

        // Without a purchase, the theme card starts nothing directly. It shows a premium dialog
        // whose positive button opens PaywallActivityNew, and it leaves themeOfApp unwritten; -1
        // is both the default here and the expected value.
        assertNull(click(a, R.id.darkTheme));
        AlertDialog premium = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.discovered_premium), shadowOf(premium).getTitle().toString());
        premium.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PaywallActivityNew.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-1, prefs.getInt("themeOfApp", -1));

        // Once purchased, each click advances the theme code 2, 1, -1 in turn. The getInt default
        // of 0 matches none of these, so a click that wrote nothing would fail the check. The
        // label reads Auto after -1.
        prefs.edit().putBoolean("purchased", true).commit();
        for (int code : new int[] {2, 1, -1}) {
            a.findViewById(R.id.darkTheme).performClick();
            assertEquals(code, prefs.getInt("themeOfApp", 0));
        }
        assertEquals("Auto", text(a, R.id.darkThemearrow));
    }

    @Test
    public void tenQuickTapsOnVersionShowDiagnosticsToCopy() {
        // The two stored strings are what the diagnostics dialog joins into the copied text, the
        // date first and the notification data second.
        prefs.edit().putString("lastCheckedDate", "2025-01-01").putString("notificationListData", "[tips]").commit();
        SettingsActivity a = launch();
        View version = a.findViewById(R.id.version);
        // Nine clicks must not open the dialog; the tenth must. No time passes between clicks
        // here.
        for (int i = 0; i < 9; i++) version.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        version.performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button copies the text to the clipboard, shows a toast and dismisses the
        // dialog.
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String copied = app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals("Last checked Date: 2025-01-01\n\nNotification Data:\n\n[tips]", copied);
        assertEquals("Copied to clipboard!", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isShowing());
    }

    @Test
    public void signOutReturnsStatusAndSignInWithoutServiceKeepsLabel() {
        // The test expects a signed-in user at launch, so the login card reads Log out.
        // showSOTAAssistant is what makes that card visible.
        FirebaseAuth.getInstance().signInAnonymously();
        prefs.edit().putBoolean("showSOTAAssistant", true).commit();
        SettingsActivity a = launch();
        assertEquals("Log out", text(a, R.id.cardLoginText));
        a.findViewById(R.id.cardLogin).performClick();
        // Signing out asks for confirmation first. Its positive button starts NewLoginActivity for
        // a result, with dataAction signOut and fromWhichPage fromSettings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult signOut = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("signOut", signOut.intent.getStringExtra("dataAction"));
        assertEquals("fromSettings", signOut.intent.getStringExtra("fromWhichPage"));
        // Given the signOut intent, NewLoginActivity signs the user out and finishes during setup.
        // Passing its result code and intent back to settings turns the label to Log in.
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, signOut.intent).setup().get();
        assertTrue(login.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        shadowOf(a).receiveResult(signOut.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("Log in", text(a, R.id.cardLoginText));

        // While signed out, the card starts the signIn flow directly, with no confirmation dialog.
        a.findViewById(R.id.cardLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("signIn", signIn.intent.getStringExtra("dataAction"));
        login = Robolectric.buildActivity(NewLoginActivity.class, signIn.intent).setup().get();
        assertFalse(login.isFinishing());
        // Backing out of the login screen returns a result that leaves the label as Log in. The
        // next step shows that RESULT_OK with an empty intent does not change it either.
        login.onBackPressed();
        shadowOf(a).receiveResult(signIn.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("Log in", text(a, R.id.cardLoginText));
        a.findViewById(R.id.cardLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()); // OK without a status
        assertEquals("Log in", text(a, R.id.cardLoginText));
    }
}
