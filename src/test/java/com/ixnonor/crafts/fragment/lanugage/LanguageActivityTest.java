/*
 * Robolectric tests for LanguageActivity, which loads remote settings and the offered languages,
 * shows one radio button for each language, and after a choice stores it, fetches the home list
 * and restarts through SplashScreen. A StandInServer rule supplies the default replies. Some tests
 * stop it and start another server built on a different directory to get a single language or
 * failed requests, and restart the default in finally. Results are read from the package-named
 * preferences and polled with await, because replies arrive on another thread. The fromOnBoarding
 * extra decides whether the activity leads on to MainActivity or OnBoardingMainActivity.
 */
package com.ixnonor.crafts.fragment.lanugage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import androidx.preference.PreferenceManager;

import com.ixnonor.crafts.Network;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.travel.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    @Rule public final StandInServer server = new StandInServer("src/test/resources/standin/language");
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void online() {
        Network.online();
    }

    private LanguageActivity launch(boolean fromOnBoarding) {
        Intent intent = new Intent(app, LanguageActivity.class).putExtra("fromOnBoarding", fromOnBoarding);
        return Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 100 times at 50 ms, idling the main looper so posted callbacks run; on timeout
     * it returns, and the following assertion reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Joins the next started activity's class name and one string extra with a space, so one
     * assertion checks both; a missing extra prints as null through string concatenation.
     */
    private static String next(android.app.Activity activity, String extra) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName() + " " + next.getStringExtra(extra);
    }

    @Test
    public void showsOnlyTheOfferedLanguagesWithTheSavedOneChecked() throws Exception {
        prefs.edit().putString("languageset", "de").apply();
        LanguageActivity activity = launch(false);
        // The test takes the appearance of multiplelanguages as the sign that the languages reply
        // has been handled.
        await(() -> prefs.contains("multiplelanguages"));
        assertTrue(prefs.getBoolean("multiplelanguages", false));
        RadioGroup group = activity.findViewById(R.id.language);
        List<String> shown = new ArrayList<>();
        // Only visible buttons are counted, by resource entry name, so the list gives the offered
        // languages in layout order.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) shown.add(app.getResources().getResourceEntryName(group.getChildAt(i).getId()));
        }
        assertEquals(Arrays.asList("english", "german", "french", "chinese"), shown);
        // The saved de value leaves the German button checked.
        assertEquals(R.id.german, group.getCheckedRadioButtonId());
        // With several languages the continue card is shown and lang_txt is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lang_txt).getVisibility());
    }

    @Test
    public void withOneLanguageStoresEnglishAndGoesOn() throws Exception {
        // Stops the rule's server and starts one on the language-one directory; finally reverses
        // both, so the rule's own after() still finds a running server.
        server.after();
        StandInServer one = new StandInServer("src/test/resources/standin/language-one");
        one.before();
        try {
            prefs.edit().putString("languageset", "de").apply();
            LanguageActivity activity = launch(false);
            // With a single language the activity finishes by itself; it writes en over the seeded
            // de and sets multiplelanguages to false.
            await(activity::isFinishing);
            assertEquals("en", prefs.getString("languageset", ""));
            assertFalse(prefs.getBoolean("multiplelanguages", true));
            // From a normal launch the next activity is MainActivity with target none; from
            // onboarding it is OnBoardingMainActivity with no target extra, which next prints as
            // null.
            assertEquals(MainActivity.class.getName() + " none", next(activity, "target"));
            LanguageActivity onboarding = launch(true);
            await(onboarding::isFinishing);
            assertEquals(OnBoardingMainActivity.class.getName() + " null", next(onboarding, "target"));
        } finally {
            one.after();
            server.before();
        }
    }

    @Test
    public void fetchesTheRemoteSettingsWhenNoneAreStoredThenOnceADay() throws Exception {
        launch(false);
        // The test takes the arrival of premiumidJson as the point when all the remote settings
        // below have been written.
        await(() -> prefs.contains("premiumidJson"));
        assertTrue(prefs.getBoolean("onboardingskip", false));
        assertFalse(prefs.getBoolean("introductoryshow", true));
        assertTrue(prefs.getBoolean("showSOTAAssistant", false));
        assertEquals("https://apps.example/onboarding", prefs.getString("newOnboardingURL", ""));
        assertEquals("travel.monthly", prefs.getString("monthly_premiumId", ""));
        assertEquals("travel.lifetime", prefs.getString("lifeTime_premiumId", ""));
        assertEquals("travel.lifetime.intro", prefs.getString("lifeTime_premiumId_intro", ""));
        assertEquals("travel.full_app", prefs.getString("fullAppConsumable_premiumId", ""));
        assertEquals("Guide", prefs.getString("botName", ""));
        assertEquals("[\"en\",\"de\"]", prefs.getString("courseLangs", ""));

        // Uses the dd-MMM-yyyy pattern in the default locale, the same form as the PremiumIdSeed
        // values the test writes, for example 01-Jan-2000 below.
        String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());
        // Marks today as seeded. appLanguages comes back with the languages request, but botName
        // must stay absent, because the settings are fetched at most once a day.
        prefs.edit().remove("botName").remove("appLanguages").putString("PremiumIdSeed", today).apply();
        launch(false);
        await(() -> prefs.contains("appLanguages"));
        // The extra sleep and idle give a late settings reply time to land before the test asserts
        // that none came.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.contains("botName"));

        // An old seed date makes the settings fetch run again; it rewrites botName and moves the
        // seed to today.
        prefs.edit().putString("PremiumIdSeed", "01-Jan-2000").apply();
        launch(false);
        await(() -> prefs.contains("botName"));
        assertEquals(today, prefs.getString("PremiumIdSeed", ""));
    }

    @Test
    public void choosingALanguageStoresItFetchesTheHomeListAndRestartsInIt() throws Exception {
        // jsonval and dietListJson are seeded so the test can see that choosing a language removes
        // them.
        prefs.edit().putString("jsonval", "old").putString("dietListJson", "old").putBoolean("ShowRevenuecatPaywall", true).apply();
        LanguageActivity activity = launch(false);
        // Waits for the continue card before picking German and pressing it; in the first test the
        // card shows once the languages have loaded.
        await(() -> activity.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.german).performClick();
        activity.findViewById(R.id.card_view).performClick();
        await(activity::isFinishing);
        assertEquals("de", prefs.getString("languageset", ""));
        // The choice is written both to the package-named preferences and to the default shared
        // preferences.
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(app).getString("languageset", ""));
        assertFalse(prefs.contains("jsonval") || prefs.contains("dietListJson"));
        // The home list fetched for de is stored under main; its first category is the German text
        // from that reply.
        assertEquals("Strände", new JSONArray(prefs.getString("main", "[]")).getJSONObject(0).getString("category"));
        assertEquals("de", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // The restart goes through SplashScreen; launching it with the same intent shows it
        // forwarding to MainActivity with target none and then finishing.
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        SplashScreen screen = Robolectric.buildActivity(SplashScreen.class, splash).setup().get();
        assertEquals(MainActivity.class.getName() + " none", next(screen, "target"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void chineseStandsForChineseOfChina() throws Exception {
        LanguageActivity activity = launch(false);
        await(() -> activity.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.chinese).performClick();
        activity.findViewById(R.id.card_view).performClick();
        // Chinese maps to Locale.SIMPLIFIED_CHINESE, zh with region CN, both on this activity and
        // on a fresh launch, so the stored choice keeps the region.
        assertEquals(Locale.SIMPLIFIED_CHINESE, activity.getResources().getConfiguration().getLocales().get(0));
        assertEquals(Locale.SIMPLIFIED_CHINESE, launch(false).getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void aFailedHomeOrListRequestOffersTheRetryDialog() throws Exception {
        LanguageActivity activity = launch(false);
        await(() -> activity.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
        // Once the languages have loaded, the server is swapped so the home and list requests made
        // from here on fail.
        server.after();
        StandInServer none = new StandInServer("src/test/resources/standin/articles"); // no backend.example: 404
        none.before();
        try {
            activity.findViewById(R.id.card_view).performClick();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // After the failed home request the card is enabled again, so the user can press it
            // once more.
            assertTrue(activity.findViewById(R.id.card_view).isEnabled());
            AlertDialog home = ShadowAlertDialog.getLatestAlertDialog();
            // A new launch makes its own list request, which also fails; waiting for a dialog
            // other than home proves a second dialog was created.
            launch(false);
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != home);
            AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
            assertNotSame(home, list);
            assertEquals(app.getString(R.string.no_connection), shadowOf(list).getTitle().toString());
        } finally {
            none.after();
            server.before();
        }
    }

    @Test
    public void offlineShowsTheDialogWhoseRetryLoadsOnceOnlineAndCancelCloses() throws Exception {
        // Offline, the dialog appears during setup, with no network wait.
        Network.offline();
        launch(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        // Retry while still offline leads to a fresh dialog instead of reusing the old one.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        Network.online();
        // Now online, retry loads both the languages and the settings; multiplelanguages turning
        // true and premiumidJson being stored show that both arrived.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> prefs.getBoolean("multiplelanguages", false));
        assertTrue(prefs.contains("premiumidJson"));

        Network.offline();
        LanguageActivity onboarding = launch(true);
        // Cancel on the onboarding launch records notLangLoaded and finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("notLangLoaded", false));
        assertTrue(onboarding.isFinishing());
    }
}
