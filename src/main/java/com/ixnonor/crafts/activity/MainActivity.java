package com.ixnonor.crafts.activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.work_manager.WmPremiumNewNotify;
import com.ixnonor.crafts.work_manager.WmPremiumlNotify;
import com.ixnonor.crafts.work_manager.WmStreakNotify;
import com.ixnonor.travel.R;

import cz.msebera.android.httpclient.Header;
import helper.ApiHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import o8.n_2;
import o8.o_2;
import o8.q_2;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.g_2;

import v6.f0_2;
import v6.h_2;
import v6.i_2;
import v6.o0_2;
import v6.y_2;

public class MainActivity extends androidx.appcompat.app.d_2 implements o_2 {
    /**
     * Static, so these values are shared by every instance and outlive a recreated activity within
     * the same process.
     */
    private static boolean adsShown = false;
    private static boolean interstitialLoading = false;
    public static boolean adsEnabled = false;

    public boolean canShowAds = true;
    public boolean isActive = true;
    public ArrayList<String> languageList = new ArrayList<>();
    public m5.d0_2 navigator;
    public ApiHelper appHelper = null;
    public com.google.gson.o_2 languageJson = null;
    public String link = "";
    public Dialog dialog;
    public static int adCounter = 2;
    public static boolean isFirstLaunch = true;
    SharedPreferences prefs;
    String premiumFlag = "false";
    BottomNavigationView bottomNav;
    Runnable articleRunnable;
    String appPackage = "";
    boolean hasUpdate = false;
    String shareText = "";
    String referralCode = "";
    String shareTitle = "";
    String streakSeed = "";
    String lastTarget = "";
    String versionName = "";
    String appVersionCode = "0";
    boolean isPhone = true;
    public boolean hasPendingShare = false;
    private com.android.billingclient.api.a_2 billingClient = null;

    private FirebaseAnalytics analytics;
    private androidx.appcompat.app.b_2 drawerToggle;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;

    private zb.a_2 consentManager;
    static boolean loadTaskStarted = false;

    o8.b_2 billingListener = new o8.b_2() {
        @Override
        public void a(com.android.billingclient.api.e_2 billingResult) {

        }
    };
    private boolean channelsCreated = false;
    /**
     * Registered as a field initializer, so registration happens before the activity starts, which
     * registerForActivityResult requires.
     */
    private g.d_2<String> resultLauncher = registerForActivityResult(new h.c_2(), result -> result.getClass());
    boolean isHandled = false;

    /**
     * Only the case where onMainThread is false does anything: it posts the toast to the UI
     * thread. The message argument is not used.
     */
    private void runOnMainThreadIfNot(boolean onMainThread, String message) {
        if (onMainThread) {
        } else
        {
            runOnUiThread(() -> showTryAgainToast());
        }
    }

    /**
     * Runs once per install: the "newPremiumNotify" flag defaults to true and is set to false
     * before anything is scheduled, so even a failed enqueue is never retried. The first run waits
     * until the next 10:00 local time, then repeats every 24 hours.
     */
    private void scheduleNewPremiumNotify() {
        if(getSharedPreferences(this.getPackageName(), 0).getBoolean("newPremiumNotify", true)) {
            getSharedPreferences(this.getPackageName(), 0).edit().putBoolean("newPremiumNotify", false).apply();

            Calendar cal = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal2.set(Calendar.HOUR_OF_DAY, 10); //anything 0 - 23
            cal2.set(Calendar.MINUTE, 0);
            cal2.set(Calendar.SECOND, 0);
            cal2.set(Calendar.MILLISECOND, 0);

            if(cal.after(cal2)){
                cal2.add(Calendar.DATE, 1);
            }

            // Minutes until the next 10:00. At 14:30 today's 10:00 has passed, so the target moves
            // to tomorrow and the delay is 19h30m = 1170 minutes. At 08:15 it is 105 minutes. At
            // exactly 10:00:00.000 after() is false and the delay is 0. toMinutes truncates, so
            // leftover seconds are dropped.
            long long_diff = cal2.getTimeInMillis() - cal.getTimeInMillis() ;
            long final1 = TimeUnit.MILLISECONDS.toMinutes(long_diff);

            f0_2 workerRequest =
                    new f0_2.a_2(WmPremiumNewNotify.class, 24, TimeUnit.HOURS)
                            .k(final1, TimeUnit.MINUTES).a("newPremiumNotify")
                            .b();

            // Enqueued under the fixed name "newPremiumNotifyPeriodicWork" with KEEP, so a request
            // already queued under that name is left as it is.
            o0_2.g(this).d("newPremiumNotifyPeriodicWork", h_2.KEEP, workerRequest);
        }
    }

    public static void openDeepLink(String link, Context context) {
        if(!link.contains("nailartrstream://app")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A one-time schedule guarded by the "premiumNotifyEvening" flag, which is cleared before
     * enqueueing. The first run comes after 2 days, then every 3 days. Unlike the other
     * notifications, this one is enqueued without a unique name.
     */
    private void schedulePremiumEveningNotify() {
        try {
            if (getSharedPreferences(this.getPackageName(), 0).getBoolean("premiumNotifyEvening", true)) {
                getSharedPreferences(this.getPackageName(), 0).edit().putBoolean("premiumNotifyEvening", false).apply();

                f0_2 workerRequest =
                        new f0_2.a_2(WmPremiumlNotify.class,3, TimeUnit.DAYS)
                                .k(2, TimeUnit.DAYS)
                                .i(v6.d_2.k).a("premiumNotifyEvening").b();
                o0_2.g(this).c(workerRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The app value "share" opens a system chooser, and any other value is used as the target
     * package. If that package is not installed, the ActivityNotFoundException is caught and
     * nothing opens.
     */
    public static void shareTextViaApp(Context context, String app, String shareText) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
            intent.setType("text/plain");
            try {
                if (app.equals("share")) {
                    context.startActivity(Intent.createChooser(intent, "Share Lune"));
                } else {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setPackage(app);
                    context.startActivity(intent);
                }
            }catch (ActivityNotFoundException ex){
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a chooser from every activity that accepts text/plain ACTION_SEND, skipping packages
     * whose names contain "riatech", "translate" or "nfc". Gmail and Inbox get message/rfc822 plus
     * a subject, and all others get plain text. Any failure, including no matching apps, is caught
     * and nothing is shown.
     */
    public static void shareWithAllApps(Context context, String text) {
        try {
            Resources res = context.getResources();
            String message;
            Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            PackageManager packManager = context.getPackageManager();
            List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(whatsappIntent, 0);
            List<LabeledIntent> intentList = new ArrayList<>();
            for (int i = 0; i < resolvedInfoList.size(); i++) {
                ResolveInfo resInfo = resolvedInfoList.get(i);
                String packageName = resInfo.activityInfo.packageName;
                if (!packageName.contains("riatech") && !packageName.contains("translate") && !packageName.contains("nfc")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    if (packageName.contains("facebook") || packageName.contains("twitter")) {
                        message = text;
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, message);
                    } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                        message = text;
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, message);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app");
                        intent.setType("message/rfc822");
                    } else {
                        try {
                            intent.setType("text/plain");
                        } catch (Exception e) {
                            intent.setType("text/plain");
                            e.printStackTrace();
                        }
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                    }
                    // Bluetooth goes first, messengers right after the first entry
                    if (packageName.contains("bluetooth")) {
                        intentList.add(0, new LabeledIntent(intent, packageName, resInfo.loadLabel(packManager), resInfo.icon));
                    } else if (intentList.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm") || packageName.contains("line.android") || packageName.contains(".android.talk"))) {
                        intentList.add(1, new LabeledIntent(intent, packageName, resInfo.loadLabel(packManager), resInfo.icon));
                    } else {
                        intentList.add(new LabeledIntent(intent, packageName, resInfo.loadLabel(packManager), resInfo.icon));
                    }
                }
            }
            // The first entry becomes the chooser's target and is removed, so it is not also
            // passed in EXTRA_INITIAL_INTENTS. With an empty list, get(0) throws here and the
            // outer catch ends the share silently.
            Intent openInChooser = Intent.createChooser(intentList.get(0), res.getString(R.string.share_with_friends));
            intentList.remove(0);
            LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
            openInChooser.putExtra(android.content.Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            context.startActivity(openInChooser);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps a platform name to its package. Unknown names fall through to the all-apps chooser, the
     * same as "all". A null app throws at the switch and is caught, so nothing is shared or
     * logged.
     */
    public static void shareToPlatform(Context context, String app, String shareText) {
        try {
            switch (app) {
                case "facebook":
                    shareTextViaApp(context, "com.facebook.katana", shareText);
                    break;
                case "whatsapp":
                    shareTextViaApp(context, "com.whatsapp", shareText);
                    break;
                case "BBM":
                    shareTextViaApp(context, "com.bbm", shareText);
                    break;
                case "messenger":
                    shareTextViaApp(context, "com.facebook.orca", shareText);
                    break;
                case "kick":
                    shareTextViaApp(context, "kik.android", shareText);
                    break;
                case "wechat":
                    shareTextViaApp(context, "com.tencent.mm", shareText);
                    break;
                case "line":
                    shareTextViaApp(context, "jp.naver.line.android", shareText);
                    break;
                case "viber":
                    shareTextViaApp(context, "com.viber.voip", shareText);
                    break;
                case "tumbler":
                    shareTextViaApp(context, "com.tumblr", shareText);
                    break;
                case "twitter":
                    shareTextViaApp(context, "com.twitter.android", shareText);
                    break;
                case "telegram":
                    shareTextViaApp(context, "org.telegram.messenger", shareText);
                    break;
                case "hangout":
                    shareTextViaApp(context, "com.google.android.talk", shareText);
                    break;
                case "skype":
                    shareTextViaApp(context, "com.skype.raider", shareText);
                    break;
                case "gmail":
                    shareTextViaApp(context, "com.google.android.gm", shareText);
                    break;
                case "pinterest":
                    shareTextViaApp(context, "com.pinterest", shareText);
                    break;
                case "snapchat":
                    shareTextViaApp(context, "com.snapchat.android", shareText);
                    break;
                case "vk":
                    shareTextViaApp(context, "com.vkontakte.android", shareText);
                    break;
                case "flicker":
                    shareTextViaApp(context, "com.yahoo.mobile.client.android.flickr", shareText);
                    break;
                case "instagram":
                    shareTextViaApp(context, "com.instagram.android", shareText);
                    break;
                case "plus":
                    shareTextViaApp(context, "com.google.android.apps.plus", shareText);
                    break;
                case "imo":
                    shareTextViaApp(context, "com.imo.android.imoim", shareText);
                    break;
                case "all":
                    shareWithAllApps(context, shareText);
                    break;
                default:
                    shareWithAllApps(context, shareText);
                    break;
            }
            // Logged after the dispatch whether or not a share screen actually opened. It has its
            // own try so that a logging error cannot surface from the share.
            try {
                ApiHelper.logEvent("Referral", "User shared referal url", app, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reschedules at most once per calendar day. The seed is the date formatted as "dd-MMM-yyyy"
     * in the default locale, so a locale change yields a different string and reschedules again on
     * the same day.
     */
    private void scheduleStreakNotify() {
        try {
            Date date = Calendar.getInstance().getTime();
            String currentDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(date);
            if(!getSharedPreferences(this.getPackageName(), 0).getString("streakNotifySeed", "").equals(currentDate)) {
                getSharedPreferences(this.getPackageName(), 0).edit().putString("streakNotifySeed", currentDate).apply();
                y_2 workerRequest =
                        new y_2.a_2(WmStreakNotify.class)
                                .k(24, TimeUnit.HOURS)
                                .i(v6.d_2.k).a("StreakNotify").b();
                // REPLACE under "uniqueStreakNotify" cancels any pending streak work. The first
                // call each day therefore pushes the notification a full 24 hours out.
                o0_2.g(this).f("uniqueStreakNotify", i_2.REPLACE, workerRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries "inapp" purchases and checks only the first product id of each purchase. Any id
     * containing "premium" in state 1 marks the user premium both in prefs ("premiumapp") and in
     * ApiHelper.isPremium.
     */
    private void restorePurchases() {
        try {
            final boolean foundReceipt[] = {false};
            billingClient.j(q_2.b().b("inapp").a(), new n_2() {
                @Override
                public void a(com.android.billingclient.api.e_2 billingResult, List<Purchase> list) {
                    for (Purchase purchase : list) {
                        String sku = (String) purchase.c().get(0);
                        // 1: purchased
                        if (purchase.d() == 1) {
                            if (sku != null && !sku.isEmpty()) {
                                if (sku.contains("premium")) {
                                    try {
                                        foundReceipt[0] = true;
                                        prefs.edit().putBoolean("premiumapp", true).apply();

                                        if(!ApiHelper.isPremium) {
                                            ApiHelper.isPremium = true;
                                            if(prefs.getBoolean("premiumrestart", false)) {
                                                try {
                                                    prefs.edit().putBoolean("premiumrestart", true).apply();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                // Shown only when premium was not yet active in this
                                                // process and "premiumrestart" is already true.
                                                // Pressing OK finishes this activity and starts
                                                // SplashScreen with target "none" in a cleared task,
                                                // so the app reloads in the premium state.
                                                Dialog dialog123 = new android.app.AlertDialog.Builder(MainActivity.this)
                                                        .setCancelable(true)
                                                        .setTitle(R.string.welcome_premium_back)
                                                        .setMessage(R.string.welcome_premium_message)
                                                        .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                try {
                                                                    Intent intent = new Intent(MainActivity.this, SplashScreen.class);
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                    intent.putExtra("target", "none");
                                                                    finish();
                                                                    startActivity(intent);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }
                                                        }).create();
                                                dialog123.show();
                                            }
                                        }
                                        ApiHelper.isPremium = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Inside the loop but outside the state and id checks, so this event is
                        // logged once for every returned purchase, premium or not.
                        try {
                            ApiHelper.logEvent("Premium user open the app", ApiHelper.eventLabel, "PREMIUM", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each channel has its own try, so a failure creating "BeautyTips" still lets "Others" be
     * created. Channels exist only on API 26 and above.
     */
    private void createNotificationChannels() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("BeautyTips", "Tips and Suggestions", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Weekely Tips");
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("Others", "Others", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("All other notifications");
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels only the notification with id 1823; any others stay.
     */
    private void cancelNotification() {
        try {
            NotificationManager notificationManager = (NotificationManager) MainActivity.this.getSystemService(NOTIFICATION_SERVICE);
            if(notificationManager != null) {
                notificationManager.cancel(1823);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always requests languages for the fixed "aerobics.workout.weightloss" key, not this app's
     * package. The result is stored only when it lists more than one language; otherwise, and on
     * failure, the previously stored value is kept.
     */
    private void fetchAerobicLanguages() {
        try {
            String url = getString(R.string.language_url) + "aerobics.workout.weightloss";
            Log.d("thelangval", "success url: "+url);

            appHelper.getHttpClient().get(MainActivity.this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String val = new String(responseBody);
                        Log.d("thelangval", "success val: "+val);

                        JSONObject jo = new JSONObject(val);
                        if(jo.has("languages")) {
                            JSONArray ja = jo.getJSONArray("languages");
                            if(ja.length()>1) {
                                Log.d("thelangval", "success languages: "+ja.toString());
                                prefs.edit().putString("aerobicLangs", ja.toString()).apply();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the whole response as "appLanguages" before parsing it, except for the listed
     * packages. If "languages" is missing, getJSONArray throws after the save. "multiplelanguages"
     * is only ever set to true here, never reset.
     */
    private void fetchAppLanguages() {
        try {
            String url = getString(R.string.language_url) + getPackageName() + appHelper.getAppKey(this);
            ((xi.b_2) g_2.k(this).f(url))
                    .b().l(new ki.e_2<com.google.gson.o_2>() {
                @Override
                public void a(Exception e, com.google.gson.o_2 result) {
                    try {
                        if (result != null && !getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app") && !getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                            prefs.edit().putString("appLanguages", result.toString()).apply();

                            JSONObject jo = new JSONObject(result.toString());
                            JSONArray ja = jo.getJSONArray("languages");
                            if (ja.length() > 1) {
                                prefs.edit().putBoolean("multiplelanguages", true).apply();
                            }
                        }
                    } catch (Exception e1) {
                        try {
                            e1.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the user's first-preference locale, or null if reading it throws, so callers must
     * handle null.
     */
    private Locale getPrimaryLocale(Configuration configuration) {
        try
        {
            return configuration.getLocales().get(0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    // Starts the update flow when an update is available and remembers the offered version
    private void handleUpdateState(int i, re.a_2 configuration) {
        if (configuration.b() == 2) {
            try {
                updateManager.a(configuration, 1, this, 167);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                getSharedPreferences(this.getPackageName(), 0).edit().putInt("updateVersionCode", i).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null until assigned. While it is null, the call in handleUpdateState throws and is caught,
     * and the version code is still saved.
     */
    re.b_2 updateManager = null;

    /**
     * An ad load failure is swallowed so that startup continues.
     */
    private void handleStartup() {
        try {
            loadInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
