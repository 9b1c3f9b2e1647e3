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
 * Daily 10:00 premium notification, scheduled by MainActivity. Its tap opens MainActivity with
 * "fromEnterPremiumHome" and "fromCardView" = "fromCardNotifyPremium", which shows the paywall.
 */
public class WmPremiumNewNotify extends Worker {
    public WmPremiumNewNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // The paid state is read at run time, so a purchase stops the notifications without
        // cancelling the scheduled work.
        if (!WorkNotifications.isPaid(context)) {
            // Id 1821 serves as both the PendingIntent request code and the notification id, so
            // each post replaces the previous one.
            WorkNotifications.post(context, 1821, "Others", context.getString(R.string.premium_title), context.getString(R.string.premium_message),
                    new Intent().putExtra("fromEnterPremiumHome", true).putExtra("fromCardView", "fromCardNotifyPremium"));
        }
        return Result.success();
    }
}
