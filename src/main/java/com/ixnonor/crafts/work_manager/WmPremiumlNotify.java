/*
 * Worker that posts the premium notification on the Others channel unless the user has paid, and
 * always reports success.
 */
package com.ixnonor.crafts.work_manager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.travel.R;

/**
 * Premium notification every three days, scheduled by MainActivity. Its tap opens MainActivity with
 * "fromEnterPremiumIntro" and "fromOneTimeNotifiacation", which offer the intro screen again.
 */
public class WmPremiumlNotify extends Worker {
    public WmPremiumlNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // The paid state is read on every run, so the scheduled work keeps running after a
        // purchase but posts nothing.
        if (!WorkNotifications.isPaid(context)) {
            // Id 1822 differs from WmPremiumNewNotify's 1821, so both notifications can show at
            // once with their own tap extras.
            WorkNotifications.post(context, 1822, "Others", context.getString(R.string.premium_title), context.getString(R.string.premium_message),
                    new Intent().putExtra("fromEnterPremiumIntro", true).putExtra("fromOneTimeNotifiacation", true));
        }
        return Result.success();
    }
}
