/*
 * Runs as a WorkManager job that posts a notification for a category whose name, short description
 * and image URL arrive as input data. doWork tries to post only when POST_NOTIFICATIONS is
 * granted, and it returns success either way, so the job is not retried. showCategoryNotification
 * registers the channel on Android O and later and builds a tap intent that opens MainActivity. It
 * then waits for Glide to deliver the image as a bitmap and only then builds and posts the
 * notification with that image as the big picture. With no image URL, or when the image fails to
 * load, nothing is posted.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.travel.R;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class CategoryNotification extends Worker {
    public CategoryNotification(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        Log.d("categoryNotification", "in constructor");
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d("categoryNotification", "in do work");
        // A missing key yields null here. A null category would be added to the link extra as the
        // text "null".
        String category = getInputData().getString("category");
        String short_description = getInputData().getString("short_description");
        String imageUrl = getInputData().getString("imgurl");
        // Without the permission the job still ends with success, so nothing is shown and nothing
        // is retried.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            showCategoryNotification(getApplicationContext(), category,short_description,imageUrl);
        }
        return Result.success();
    }

    private void showCategoryNotification(Context context,String category,String shortDescription,String imageUrl) {
        try {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent showIntent = new Intent(context, MainActivity.class);
            // The link extra is "/category/" followed by the category, and MainActivity reads it
            // when the notification is tapped.
            showIntent.putExtra("link", "http://site.example/category/"+category);
            // With CLEAR_TOP and SINGLE_TOP together, a MainActivity already at the top of the
            // task receives the intent through onNewIntent instead of being recreated.
            showIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 100 with FLAG_UPDATE_CURRENT makes each new notification overwrite the
            // extras of the earlier pending intent. FLAG_IMMUTABLE is required from Android 12 on.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100,
                    showIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            NotificationManager notifManager = (NotificationManager) context.getSystemService
                    (Context.NOTIFICATION_SERVICE);
            // The ID is fixed, so each new category notification replaces the one currently shown.
            int notificationId = 169;
            String channelId = "16969";
            String channelName = "Video Reminder";
            // Channels exist only from Android O. Creating a channel whose ID already exists does
            // not create a second one; it can only update its name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(
                        channelId, channelName,  NotificationManager.IMPORTANCE_DEFAULT);
                notifManager.createNotificationChannel(mChannel);
            }

            // Decoded before the image request starts so that the callback can reuse it.
            Bitmap large_icon = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                    R.drawable.ic_launcher1);

            // The notification is only shown once the picture has been loaded
            if (imageUrl!=null&&!imageUrl.isEmpty()) {
                // The load is bound to the application context, so it isn't cancelled with any
                // screen, and the notification is posted later from onResourceReady.
                Glide.with(getApplicationContext()).asBitmap()
                        .load(imageUrl).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);

                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                try {
                                    NotificationCompat.Builder notification = new NotificationCompat.Builder(context, channelId)
                                            .setSmallIcon(R.drawable.video_player_ic)
                                            .setContentTitle(category)
                                            .setContentText(shortDescription)
                                            .setLargeIcon(large_icon)
                                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource))
                                            .setAutoCancel(true)
                                            .setSound(soundUri).setContentIntent(pendingIntent)
                                            .setPriority(NotificationCompat.PRIORITY_DEFAULT);

                                    // Posting with the same ID replaces any earlier notification
                                    // from this job.
                                    notifManager.notify(notificationId, notification.build());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }



            // Logged as soon as the image request is queued, which can be before the notification
            // appears or even if it never does.
            Log.d("enterLastPage", "notification endgame");



        } catch (Exception e) {
            // Exceptions thrown before the image request are logged here. doWork still returns
            // success.
            Log.d("enterLastPage", "notification error: "+e.getMessage());
            e.printStackTrace(); }
    }
}
