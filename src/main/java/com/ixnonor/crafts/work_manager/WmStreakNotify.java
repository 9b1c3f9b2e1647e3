/*
 * Worker that posts the streak reminder with the stored streak count. It posts for paid and unpaid
 * users alike and always reports success.
 */
package com.ixnonor.crafts.work_manager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.travel.R;

/**
 * Streak reminder 24 hours after the day's first open, scheduled by MainActivity. It shows the
 * "VideoStreakCount" streak; its id 1823 is the one MainActivity clears on every open.
 */
public class WmStreakNotify extends Worker {
    public WmStreakNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Reads 0 when no streak is stored, so the title then shows zero days.
        int count = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("VideoStreakCount", 0);
        // Empty extras, so a tap simply opens MainActivity.
        WorkNotifications.post(context, 1823, "Others", context.getString(R.string.streak_days, count),
                context.getString(R.string.streak_reminder), new Intent());
        return Result.success();
    }
}
