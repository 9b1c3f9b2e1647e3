/*
 * Worker that reads the install time, the notification list and the time of its last run from
 * preferences. It picks the matching entry and posts it through WorkNotifications on the
 * BeautyTips channel. Every run returns success, even after a parse error, so WorkManager never
 * retries it.
 */
package com.ixnonor.crafts.work_manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Hourly onboarding notifications, scheduled by MainActivity. "notificationListData" (fetched by
 * MainActivity) holds {"notifications": [{"hour", "title", "message", "link"}, ...]} in hour order;
 * each entry is due "hour" hours after "appInstalledDate". A run posts the last entry that fell due
 * since the previous run ("lastCheckedDate"), opening MainActivity with its "link" if it has one.
 */
public class OnboardingNotifications extends Worker {
    public OnboardingNotifications(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        try {
            String installDate = prefs.getString("appInstalledDate", null);
            // With no install date nothing can be due, and lastCheckedDate is not written, so the
            // first run after the date is stored still looks back from the start.
            if (installDate == null) return Result.success();
            // An empty or malformed list throws before lastCheckedDate is written; the exception
            // is caught below, so the window keeps growing until a valid list is stored.
            JSONArray notifications = new JSONObject(prefs.getString("notificationListData", "")).getJSONArray("notifications");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String lastChecked = prefs.getString("lastCheckedDate", null);
            // On the first run the window starts at 0, so every entry already due counts.
            long from = lastChecked == null ? 0 : sdf.parse(lastChecked).getTime();
            Date now = new Date();
            // Saved before the loop, so a failure later in this run still advances the window, and
            // those entries are not offered again.
            prefs.edit().putString("lastCheckedDate", sdf.format(now)).apply();

            long installed = sdf.parse(installDate).getTime();
            JSONObject due = null;
            for (int i = 0; i < notifications.length(); i++) {
                // Example: installed at 09:00, an entry with hour 24 falls due at 09:00 the next
                // day. Runs at 08:30 and 09:30 put it inside (from, now], so it is picked.
                long at = installed + TimeUnit.HOURS.toMillis(notifications.getJSONObject(i).getLong("hour"));
                // Later matches overwrite earlier ones, so only the last due entry in list order
                // is posted; other entries due in the same window are dropped.
                if (at > from && at <= now.getTime()) due = notifications.getJSONObject(i);
            }
            if (due != null) {
                Intent extras = new Intent();
                if (due.has("link")) extras.putExtra("link", due.getString("link"));
                // The fixed id makes each post replace the previous onboarding notification.
                WorkNotifications.post(context, 1824, "BeautyTips", due.getString("title"), due.getString("message"), extras);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.success();
    }
}
