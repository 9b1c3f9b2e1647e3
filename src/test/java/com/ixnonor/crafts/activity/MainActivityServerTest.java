/*
 * Exercises MainActivity's start-up fetches and its server splash dialog against responses served
 * from a resource directory. Each launch clears a static start flag and builds the activity
 * without idling, so tests poll with await, which advances real time and looper time together,
 * until a preference or dialog appears. Results are read from the shared preferences that the
 * fetches write. Tests whose names start with offline run without the server.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnonor.crafts.Network;
import com.ixnonor.crafts.Start;
import com.ixnonor.travel.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** MainActivity's fetches and the server splash dialog, against the stand-in (offline: nothing answers). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityServerTest {
    /**
     * Every test runs inside a StandInServer over the main resource directory, except those whose
     * method name starts with offline, whose statement runs unwrapped.
     */
    @Rule public final TestRule server = (base, test) -> test.getMethodName().startsWith("offline") ? base
            : new StandInServer("src/test/resources/standin/main").apply(base, test);

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.ixnonor.travel", 0);

    /**
     * purchased is stored true before every launch, the key under which the purchase tests saw no
     * ads start; Start.createProviders also runs first.
     */
    @Before
    public void paidAndOnline() throws Exception {
        prefs.edit().putBoolean("purchased", true).commit();
        Network.online();
        Start.createProviders();
    }

    private static void launch() {
        // The flag is static and survives from the previous launch, so it is cleared each time. No
        // idling follows, so callers must wait.
        MainActivity.loadTaskStarted = false;
        Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
    }

    /**
     * The default is 200 rounds, about 5 s of real time.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        return await(done, 200);
    }

    /**
     * Each round sleeps 25 ms of real time for background fetches and advances the main looper 25
     * ms to run their posted results. The condition is checked once more at the end, so false
     * means it never held within steps rounds.
     */
    private static boolean await(BooleanSupplier done, int steps) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        return done.getAsBoolean();
    }

    /** Launches, lets the next open's language fetch answer and any other fetch come in too. */
    private void launchAndSettle() throws InterruptedException {
        // Removing the language list lets its return prove that this launch's fetches ran; the
        // further 40 rounds, about 1 s, give slower fetches time to write.
        prefs.edit().remove("appLanguages").commit();
        launch();
        assertTrue(await(() -> prefs.contains("appLanguages")));
        await(() -> false, 40);
    }

    private static String today(String pattern) {
        // Today's date in the default locale, for comparison with dates the app writes.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    @Test
    public void storesTheAppLanguageList() throws Exception {
        launch();
        assertTrue(await(() -> prefs.contains("appLanguages")));
        // The JSON is stored verbatim, and with two languages listed, multiplelanguages is true.
        assertEquals("{\"languages\":[\"en\",\"de\"]}", prefs.getString("appLanguages", null));
        assertTrue(prefs.getBoolean("multiplelanguages", false));
    }

    @Test
    public void fetchesThisPackagesAcdValueOncePerDay() throws Exception {
        // A past day stored as the last call date makes this launch due to fetch; it then stores
        // 4.5 and today's date.
        prefs.edit().putString("dexLastCalledDate", "2020-01-01").commit();
        launch();
        assertTrue(await(() -> prefs.contains("acdValue")));
        assertEquals("4.5", prefs.getString("acdValue", null));
        assertEquals(today("yyyy-MM-dd"), prefs.getString("dexLastCalledDate", null));

        // The same day's next launch must not fetch, so acdValue stays absent.
        prefs.edit().remove("acdValue").commit();
        launchAndSettle();
        assertFalse(prefs.contains("acdValue"));
    }

    @Test
    public void fetchesCourseVisibilityAndNotificationsWhenEmptyOrOncePerDay() throws Exception {
        launch();
        // With nothing stored, the first launch fetches both lists.
        assertTrue(await(() -> prefs.contains("courseVisibility") && prefs.contains("notificationListData")));
        assertTrue(prefs.getString("courseVisibility", "").contains("\"courses\": true"));
        assertTrue(prefs.getString("notificationListData", "").contains("Packing tips"));
        // The install date is today's date followed by a space, with the time after it.
        assertTrue(prefs.getString("appInstalledDate", "").startsWith(today("yyyy-MM-dd ")));

        // The day's first open with data stored fetches again; appInstalledDate stays as first written
        prefs.edit().putString("courseVisibility", "old").putString("notificationListData", "old")
                .putString("appInstalledDate", "2020-01-01 10:00:00").commit();
        launch();
        assertTrue(await(() -> !prefs.getString("courseVisibility", "old").equals("old")
                && !prefs.getString("notificationListData", "old").equals("old")));
        assertEquals("2020-01-01 10:00:00", prefs.getString("appInstalledDate", null));

        // Another same-day launch with data present leaves both values untouched.
        prefs.edit().putString("courseVisibility", "old").putString("notificationListData", "old").commit();
        launchAndSettle();
        assertEquals("old", prefs.getString("courseVisibility", null));
        assertEquals("old", prefs.getString("notificationListData", null));
    }

    /** Opens the app and waits for its splash dialog (shown once the image has loaded). */
    private static Dialog splash(String message) throws InterruptedException {
        // The dialog from before this launch is remembered, so only a new one counts.
        Dialog before = ShadowDialog.getLatestDialog();
        launch();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.textFlash)).getText().toString());
        return dialog;
    }

    private static Intent clickAndGetStarted(Dialog dialog) {
        // The button must close the dialog. The intent is read from the application because launch
        // returns no activity.
        dialog.findViewById(R.id.flashButton).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void splashShowsTheFirstUnseenOrUnlimitedMessageOnHomeAndActsByType() throws Exception {
        prefs.edit().putInt("appOpenedtime", 2).commit();
        Dialog display = splash("New trips");
        assertEquals("Show me", ((TextView) display.findViewById(R.id.buttonText)).getText().toString());
        // The image must have loaded, since the dialog appears only after that; the same response
        // set showAds and showAssistant true and showNewAndHot false.
        assertNotNull(((ImageView) display.findViewById(R.id.imageFlash)).getDrawable());
        assertTrue(prefs.getBoolean("showAds", false) && prefs.getBoolean("showAssistant", false));
        assertFalse(prefs.getBoolean("showNewAndHot", true));
        // Closing hides the dialog without recording the message, so the next launch shows it
        // again.
        display.findViewById(R.id.flashClose).performClick();
        assertFalse(display.isShowing() || prefs.contains("messageSplash"));

        // A display message's button starts nothing but records the title after the initial empty
        // entry.
        assertNull(clickAndGetStarted(splash("New trips")));
        assertEquals("empty | New trips", prefs.getString("messageSplash", null));

        // Each press appends its title to messageSplash after " | ", and the next launch shows the
        // next unseen message; a url message opens its address in an outside viewer.
        Intent url = clickAndGetStarted(splash("Read more"));
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://legal.example/more", url.getDataString());

        // An inapp message starts its deep link as the intent's data.
        Intent inapp = clickAndGetStarted(splash("Go premium"));
        assertEquals("https://deeplink-host.example/trips", inapp.getDataString());
        assertEquals("empty | New trips | Read more | Go premium", prefs.getString("messageSplash", null));
        // The last message is shown again, even though it is already recorded.
        splash("Go premium");
    }

    @Test
    public void offlineSendsNoFetchAndStoresNothing() throws Exception {
        // The method name keeps the server out, and with the network offline too, none of these
        // keys exists after 40 rounds.
        Network.offline();
        launch();
        await(() -> false, 40);
        for (String key : new String[] {"appLanguages", "multiplelanguages", "acdValue", "courseVisibility", "CourseVisibleSeed",
                "notificationListData", "NotificationListSeed", "appInstalledDate", "showAds", "showNewAndHot", "messageSplash"}) {
            assertFalse(key, prefs.contains(key));
        }
    }
}
