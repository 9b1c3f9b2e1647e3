/*
 * Drives MainActivity under Robolectric through its launch paths and checks what each one
 * produces. These include which bottom bar shows for paid and unpaid users, which tabs survive
 * depending on stored data, back navigation and the exit prompt, open counting and the seven-day
 * consumable premium, and the extras and link paths that forward to other screens. Every launch
 * reads and writes one shared preferences file. Each test therefore seeds the keys it needs before
 * launching and reads back what the activity wrote afterwards. After each launch, click and back
 * press the main looper is advanced, so posted navigation and dialogs have settled before anything
 * is asserted.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Mode 0 is private. Values written here persist across every launch within one test, so a
     * later launch sees what an earlier one left behind.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.ixnonor.travel", 0);

    private MainActivity launch(Intent intent) {
        // An intent without a component is pointed at MainActivity. An intent that already names
        // one, such as the relaunch intent in the promo test, is kept as given.
        if (intent.getComponent() == null) intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        // setup() runs create, start, post-create, resume and visible, so the activity is fully
        // shown before the looper is idled.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private MainActivity launchPaid() {
        // commit() writes synchronously, so the flag is stored before the activity is created and
        // reads it.
        prefs.edit().putBoolean("purchased", true).commit();
        return launch(new Intent());
    }

    private static void idle() {
        // Runs everything posted to the paused main looper with a delay of up to 100 ms. Work
        // posted with a longer delay stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int destination(MainActivity activity) {
        // The navigation controller's current destination id, which is compared against the
        // bottom-bar item ids.
        return activity.navigator.getCurrentDestination().getId();
    }

    @Test
    public void opensOnHomeTabWithKetoBarOrPremiumBarForUnpaid() {
        MainActivity unpaid = launch(new Intent());
        View keto = unpaid.findViewById(R.id.nav_view_keto), premium = unpaid.findViewById(R.id.nav_view_premium);
        // Exclusive or: an unpaid launch shows exactly one of the two bars, without the test
        // fixing which one.
        assertTrue(keto.getVisibility() == View.VISIBLE ^ premium.getVisibility() == View.VISIBLE);
        assertEquals(R.id.newHome, destination(unpaid));

        // Sets purchased in the same preferences file, so this second launch in the same test sees
        // a paid user.
        MainActivity paid = launchPaid();
        BottomNavigationView bar = paid.findViewById(R.id.nav_view_keto);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.nav_view_premium).getVisibility());
        // The selected bar item matches the start destination.
        assertEquals(R.id.newHome, bar.getSelectedItemId());
    }

    @Test
    public void configurationChangeBuildsTheScreenAgain() {
        prefs.edit().putBoolean("purchased", true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        controller.get().onConfigurationChanged(new Configuration(controller.get().getResources().getConfiguration()));
        idle();
        MainActivity activity = controller.get();
        BottomNavigationView bar = activity.findViewById(R.id.nav_view_keto);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertSame(bar, activity.bottomNav);
        assertEquals(R.id.newHome, destination(activity));
    }

    @Test
    public void bottomBarMovesBetweenTabsAndPrunesTabsWithoutTheirData() {
        BottomNavigationView bar = launchPaid().findViewById(R.id.nav_view_keto);
        // With only purchased set, the bar keeps two items: home stays and community is pruned.
        assertEquals(2, bar.getMenu().size());
        assertTrue(bar.getMenu().findItem(R.id.newHome) != null && bar.getMenu().findItem(R.id.communityFragment) == null);

        // Seeding showNewAndHot, two course languages and a grouping with one home group keeps the
        // data-dependent tabs, which raises the item count from 2 to 5.
        prefs.edit().putBoolean("showNewAndHot", true).putString("courseLangs", "en,de")
                .putString("groupingDatas", "{\"home\":{\"groups\":[{\"id\":1}]}}").commit();
        MainActivity activity = launch(new Intent());
        bar = activity.findViewById(R.id.nav_view_keto);
        assertEquals(5, bar.getMenu().size());
        // Clicking the item's view goes through the bar's own selection listener, just as a tap
        // would.
        bar.findViewById(R.id.communityFragment).performClick();
        idle();
        assertEquals(R.id.communityFragment, destination(activity));
        bar.findViewById(R.id.newHome).performClick();
        idle();
        assertEquals(R.id.newHome, destination(activity));
    }

    @Test
    public void backReturnsHomeThenAsksBeforeExit() {
        // showNewAndHot makes the community tab present so that it can be clicked.
        prefs.edit().putBoolean("showNewAndHot", true).commit();
        MainActivity activity = launchPaid();
        BottomNavigationView bar = activity.findViewById(R.id.nav_view_keto);
        bar.findViewById(R.id.communityFragment).performClick();
        idle();
        // From community, the first back press lands on newHome and the second on
        // newTrackHomeFragment. The bar's selected item follows each step.
        for (int home : new int[] {R.id.newHome, R.id.newTrackHomeFragment}) {
            activity.onBackPressed();
            idle();
            assertEquals(home, destination(activity));
            assertEquals(home, bar.getSelectedItemId());
        }

        // A further back press at the last home destination shows the exit prompt instead of
        // finishing.
        activity.onBackPressed();
        idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.sure_to_exit), shadowOf(exit).getMessage().toString());
        // The negative button closes the prompt and leaves the activity running.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing() || activity.isFinishing());

        activity.onBackPressed();
        idle();
        // Each back press builds a new prompt, so the latest one is fetched again; its positive
        // button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countsOpensAndKeepsConsumablePremiumForSevenDays() {
        // The purchase date is written as a string in this pattern and the default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Four earlier opens, and a purchase two days (2 × 86,400,000 ms) before now.
        prefs.edit().putInt("appOpenedtime", 4)
                .putString("fullAppConsumablePurchaseDate", format.format(new Date(System.currentTimeMillis() - 2 * 86_400_000L))).commit();
        MainActivity first = launch(new Intent());
        // Each launch adds one to appOpenedtime: 4 becomes 5 here and 6 after the second launch.
        assertEquals(5, prefs.getInt("appOpenedtime", 0));
        assertTrue(prefs.getBoolean("ConsumablePremiumFullApp", false) && prefs.getBoolean("premiumapp", false));
        TypedValue primary = new TypedValue();
        first.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // Inside the seven days, the premium theme resolves colorPrimary to something other than
        // the constant asserted after expiry.
        assertTrue(primary.data != 0xFFB8860B);

        // Eight days back is past seven. The next launch clears both premium flags, and
        // colorPrimary resolves to the constant.
        prefs.edit().putString("fullAppConsumablePurchaseDate", format.format(new Date(System.currentTimeMillis() - 8 * 86_400_000L))).commit();
        MainActivity next = launch(new Intent());
        next.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(0xFFB8860B, primary.data);
        assertEquals(6, prefs.getInt("appOpenedtime", 0));
        assertFalse(prefs.getBoolean("ConsumablePremiumFullApp", true) || prefs.getBoolean("premiumapp", true));
    }

    @Test
    public void extrasSelectCoursesOrOpenTheAssistant() {
        // One course language is enough for fromCourseSelect to navigate to the diet list.
        prefs.edit().putString("courseLangs", "en").commit();
        MainActivity courses = launch(new Intent().putExtra("fromCourseSelect", true));
        assertEquals(R.id.dietListFragment, destination(courses));

        // With both extras present, showCalorieTracker decides the result: NewAIActivity starts
        // with openAIPage set and no openTo.
        Intent calorie = shadowOf(launch(new Intent().putExtra("showCalorieTracker", true).putExtra("openNewAssistant", true))).getNextStartedActivity();
        assertEquals(NewAIActivity.class.getName(), calorie.getComponent().getClassName());
        assertTrue(calorie.getBooleanExtra("openAIPage", false));
        assertNull(calorie.getStringExtra("openTo"));

        // openNewAssistant on its own sends openTo as NewAssistant.
        Intent assistant = shadowOf(launch(new Intent().putExtra("openNewAssistant", true))).getNextStartedActivity();
        assertEquals("NewAssistant", assistant.getStringExtra("openTo"));

        // showAssistantPage opens the assistant the same way and passes the message extra through
        // unchanged.
        Intent message = shadowOf(launch(new Intent().putExtra("showAssistantPage", true).putExtra("assistantMessage", "Plan my trip")))
                .getNextStartedActivity();
        assertEquals(NewAIActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("NewAssistant", message.getStringExtra("openTo"));
        assertEquals("Plan my trip", message.getStringExtra("assistantMessage"));
    }

    @Test
    public void linkPathsOpenPrivacyOrReplayTheFirstOpen() {
        // A link whose path is privacyPage starts PrivacyAndTerms with a privacy extra.
        Intent privacy = shadowOf(launch(new Intent().setData(Uri.parse("https://travel.example/privacyPage")))).getNextStartedActivity();
        assertEquals(PrivacyAndTerms.class.getName(), privacy.getComponent().getClassName());
        assertEquals("privacy", privacy.getStringExtra("privacy"));

        // Seven earlier opens. The promoOneTime path finishes this instance, restarts MainActivity
        // with fromPromoOneTime, and leaves appOpenedtime at 2.
        prefs.edit().putInt("appOpenedtime", 7).commit();
        MainActivity promo = launch(new Intent().setData(Uri.parse("https://travel.example/promoOneTime")));
        assertTrue(promo.isFinishing());
        Intent relaunch = shadowOf(promo).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(relaunch.getBooleanExtra("fromPromoOneTime", false));
        assertEquals(2, prefs.getInt("appOpenedtime", 0));

        // The relaunch intent already names MainActivity, so launch keeps it. Afterwards
        // appOpenedtime is 8, one more than the seeded 7, and TempAppOpenedtime is 0.
        launch(relaunch);
        assertEquals(8, prefs.getInt("appOpenedtime", 0));
        assertEquals(0, prefs.getInt("TempAppOpenedtime", -1));
    }

    @Test
    public void streakMilestoneShowsItsDialogOnResume() {
        // A streak count of 4 shows no dialog, yet streakIncreased is still cleared on resume.
        prefs.edit().putBoolean("streakIncreased", true).putInt("VideoStreakCount", 4).commit();
        launchPaid();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(prefs.getBoolean("streakIncreased", true));

        // A count of 5 shows the streak dialog with its milestone title.
        prefs.edit().putBoolean("streakIncreased", true).putInt("VideoStreakCount", 5).commit();
        launch(new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Ascending Bliss", ((TextView) dialog.findViewById(R.id.streakTitle)).getText().toString());
    }
}
