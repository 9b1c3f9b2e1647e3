/*
 * Static helpers for the notification workers. isPaid reads two premium flags from the app's
 * preferences. post builds an auto-cancelling notification whose tap opens MainActivity with the
 * caller's extras.
 */
package com.ixnonor.crafts.work_manager;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.travel.R;

/** Posts the scheduled workers' notifications; a tap opens MainActivity with the given extras. */
final class WorkNotifications {
    private WorkNotifications() {}

    /** A paid user, by the flags MainActivity keeps ("premiumapp" and the "premiumTaken" mirror of the purchases). */
    static boolean isPaid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Either flag counts, and both read false when absent.
        return prefs.getBoolean("premiumapp", false) || prefs.getBoolean("premiumTaken", false);
    }

    /** Posts on a channel MainActivity creates ("BeautyTips" or "Others"), when notifications are permitted. */
    static void post(Context context, int id, String channelId, CharSequence title, CharSequence text, Intent extras) {
        // Without the permission the post is dropped silently; callers still return success, so
        // nothing is retried.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Copying keeps the caller's extras. setFlags replaces any flags they carried, and
        // CLEAR_TOP removes activities above an existing MainActivity instead of stacking another.
        Intent showIntent = new Intent(extras).setClass(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The id doubles as the request code. PendingIntents that differ only in extras count as
        // the same, so distinct ids keep each worker's extras apart, and UPDATE_CURRENT refreshes
        // them on every post.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, showIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.video_player_ic)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Posting with an id that is already shown replaces that notification.
        context.getSystemService(NotificationManager.class).notify(id, notification.build());
    }
}
