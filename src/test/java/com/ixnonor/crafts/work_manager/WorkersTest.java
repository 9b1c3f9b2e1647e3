/*
 * Runs the app's notification jobs the way MainActivity schedules them, on a test WorkManager with
 * a synchronous executor. Opening MainActivity creates the notification channels and enqueues the
 * daily, three-day, streak and onboarding work. The TestDriver then marks each delay as met so the
 * work runs, and the posted notifications are read from the shadow NotificationManager by id.
 * Network data comes from the StandInServer rule over the notifications resource directory. Work
 * that finishes off the main thread is waited for with await.
 */
package com.ixnonor.crafts.work_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.ixnonor.crafts.Network;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.fragment.newHome.CategoryNotification;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The notification jobs, run through WorkManager as MainActivity enqueues them. */
@RunWith(RobolectricTestRunner.class)
public class WorkersTest {
    /**
     * Built over the notifications resource directory, whose files supply the notification list
     * data, onboarding entries and category image.
     */
    @Rule public final StandInServer server = new StandInServer("src/test/resources/standin/notifications");

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final ShadowNotificationManager notifications = shadowOf(manager);
    private WorkManager work;

    @Before
    public void setUp() {
        // SynchronousExecutor runs each job on the calling thread. Initial and period delays still
        // hold until the TestDriver marks them met.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        work = WorkManager.getInstance(app);
        Network.online();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Polls up to 200 times, 50 ms apart, for about ten seconds in all, idling the main looper
     * each time. On timeout it returns silently, and the assertion that follows reports the
     * failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void openMainActivity() {
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
    }

    /**
     * Requires exactly one enqueued entry. After MainActivity has been opened twice, this shows
     * the scheduling did not duplicate the work.
     */
    private WorkInfo only(List<WorkInfo> infos) {
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        return infos.get(0);
    }

    /** The work first runs within the minute before the given time (the delay is cut to whole minutes). */
    private static void assertFirstRunAt(WorkInfo info, Calendar at) {
        // early is the target time minus the projected first run. For example, a delay rounded
        // down to whole minutes lands up to 60 s before the target, and the extra 5 s allows for
        // time passing between enqueue and this check.
        long early = at.getTimeInMillis() - (System.currentTimeMillis() + info.getInitialDelayMillis());
        assertTrue("first run " + early + " ms early", early >= 0 && early <= 65_000);
    }

    /** The notification's tap opens MainActivity; returns the intent it starts. */
    private Intent tap(int id) throws Exception {
        Notification notification = notifications.getNotification(id);
        assertNotNull("notification " + id, notification);
        // Clears earlier records so the intent read below is the one this tap started.
        shadowOf(app).clearNextStartedActivities();
        notification.contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void openingMainActivityCreatesTheChannelsClearsTheStreakReminderAndSchedulesOnce() throws Exception {
        // Posts a notification under the streak id first, so the test can show that opening
        // MainActivity cancels it.
        manager.notify(1823, new Notification());
        openMainActivity();
        assertNotNull(manager.getNotificationChannel("BeautyTips"));
        assertNotNull(manager.getNotificationChannel("Others"));
        assertNull(notifications.getNotification(1823));

        openMainActivity();
        Calendar tenOClock = Calendar.getInstance();
        tenOClock.set(Calendar.HOUR_OF_DAY, 10);
        tenOClock.set(Calendar.MINUTE, 0);
        tenOClock.set(Calendar.SECOND, 0);
        tenOClock.set(Calendar.MILLISECOND, 0);
        // If 10:00 has already passed today, the daily work's first run is 10:00 tomorrow.
        if (tenOClock.before(Calendar.getInstance())) tenOClock.add(Calendar.DATE, 1);
        WorkInfo daily = only(work.getWorkInfosForUniqueWork("newPremiumNotifyPeriodicWork").get());
        assertEquals(TimeUnit.HOURS.toMillis(24), daily.getPeriodicityInfo().getRepeatIntervalMillis());
        assertFirstRunAt(daily, tenOClock);

        WorkInfo threeDays = only(work.getWorkInfosByTag("premiumNotifyEvening").get());
        assertEquals(TimeUnit.DAYS.toMillis(3), threeDays.getPeriodicityInfo().getRepeatIntervalMillis());
        // The three-day work is found by tag, not by unique name, and its first run is a fixed two
        // days out.
        assertEquals(TimeUnit.DAYS.toMillis(2), threeDays.getInitialDelayMillis());

        WorkInfo streak = only(work.getWorkInfosForUniqueWork("uniqueStreakNotify").get());
        // The streak work is one-time, so it has no periodicity info; it runs 24 hours after
        // enqueue.
        assertNull(streak.getPeriodicityInfo());
        assertEquals(TimeUnit.HOURS.toMillis(24), streak.getInitialDelayMillis());

        // The onboarding work first runs at the start of the next hour, then hourly.
        Calendar nextHour = Calendar.getInstance();
        nextHour.set(Calendar.MINUTE, 0);
        nextHour.set(Calendar.SECOND, 0);
        nextHour.set(Calendar.MILLISECOND, 0);
        nextHour.add(Calendar.HOUR_OF_DAY, 1);
        WorkInfo onboarding = only(work.getWorkInfosForUniqueWork("OnboardingNotificationWork").get());
        assertEquals(TimeUnit.HOURS.toMillis(1), onboarding.getPeriodicityInfo().getRepeatIntervalMillis());
        assertFirstRunAt(onboarding, nextHour);
    }

    /**
     * Marks the initial delay met for all four jobs, three found by unique name and one by tag;
     * with the synchronous executor each one runs before this returns.
     */
    private void runAll() throws Exception {
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        for (String name : new String[] {"newPremiumNotifyPeriodicWork", "uniqueStreakNotify", "OnboardingNotificationWork"}) {
            driver.setInitialDelayMet(work.getWorkInfosForUniqueWork(name).get().get(0).getId());
        }
        driver.setInitialDelayMet(work.getWorkInfosByTag("premiumNotifyEvening").get().get(0).getId());
    }

    @Test
    public void eachWorkerPostsItsNotificationWhoseTapOpensMainActivityWithItsExtras() throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Streak count 4 becomes the streak title below. The install time, 25 hours back in the
        // same pattern, selects which onboarding entries are due.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putInt("VideoStreakCount", 4)
                .putString("appInstalledDate", sdf.format(new Date(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25)))).apply();
        openMainActivity();
        // Waits until opening MainActivity has stored non-empty notificationListData, so that the
        // jobs run after it exists.
        await(() -> !app.getSharedPreferences(app.getPackageName(), 0).getString("notificationListData", "").isEmpty());
        runAll();

        Intent daily = tap(1821);
        assertEquals("Others", notifications.getNotification(1821).getChannelId());
        assertTrue(daily.getBooleanExtra("fromEnterPremiumHome", false));
        assertEquals("fromCardNotifyPremium", daily.getStringExtra("fromCardView"));
        Intent threeDays = tap(1822);
        assertTrue(threeDays.getBooleanExtra("fromEnterPremiumIntro", false));
        assertTrue(threeDays.getBooleanExtra("fromOneTimeNotifiacation", false));
        tap(1823);
        assertEquals("4 day streak", notifications.getNotification(1823).extras.getString(Notification.EXTRA_TITLE));

        // 25 hours after the install the entries of hour 0 and hour 24 are due: the later one is posted, once
        Notification onboarding = notifications.getNotification(1824);
        assertEquals("BeautyTips", onboarding.getChannelId());
        assertEquals("New articles", onboarding.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("https://backend.example/articles", tap(1824).getStringExtra("link"));
        // Cancelling clears id 1824 so that a repost would show. Marking the next period met runs
        // the onboarding work again, and it posts nothing.
        manager.cancel(1824);
        WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(work.getWorkInfosForUniqueWork("OnboardingNotificationWork").get().get(0).getId());
        assertNull(notifications.getNotification(1824));
    }

    @Test
    public void aPaidUserGetsNoPremiumOffer() throws Exception {
        // With purchased set, the daily and three-day jobs post nothing, while the streak reminder
        // still appears.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("purchased", true).apply();
        openMainActivity();
        runAll();
        assertNull(notifications.getNotification(1821));
        assertNull(notifications.getNotification(1822));
        assertNotNull(notifications.getNotification(1823));
    }

    /**
     * Enqueues CategoryNotification with a category, a description and an image URL that may be
     * null. With the synchronous executor the state read afterwards is already final.
     */
    private WorkInfo runCategoryNotification(String imgurl) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CategoryNotification.class).setInputData(new Data.Builder()
                .putString("category", "Beaches").putString("short_description", "Sun and sand").putString("imgurl", imgurl).build()).build();
        work.enqueue(request).getResult().get();
        return work.getWorkInfoById(request.getId()).get();
    }

    @Test
    public void categoryNotificationPostsThePictureWhenPermittedAndOpensTheCategory() throws Exception {
        String picture = "https://content.example/images/category.png";
        // Without an image URL the work still succeeds. With the permission denied it also
        // succeeds, and at this point no notification has been posted.
        assertEquals(WorkInfo.State.SUCCEEDED, runCategoryNotification(null).getState());
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals(WorkInfo.State.SUCCEEDED, runCategoryNotification(picture).getState());
        assertEquals(0, notifications.size());

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals(WorkInfo.State.SUCCEEDED, runCategoryNotification(picture).getState());
        // The picture is fetched in the background, so the notification is polled for instead of
        // read at once.
        await(() -> notifications.getNotification(169) != null);
        Notification notification = notifications.getNotification(169);
        assertEquals("Beaches", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sun and sand", notification.extras.getString(Notification.EXTRA_TEXT));
        // The picture attached to the notification is the served image, 64 pixels wide. Tapping
        // the notification opens MainActivity with a link built from the category name.
        assertEquals(64, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        assertEquals("http://site.example/category/Beaches", tap(169).getStringExtra("link"));
    }
}
