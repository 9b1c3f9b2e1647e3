/*
 * Runs the main screen shared by many app packages. onCreate branches on getPackageName() and on
 * flags in one package-named SharedPreferences file, which the billing callbacks and network
 * fetches here also write. It reconciles the premium flags first, then picks, trims and binds a
 * navigation bar pair. Only then does it route links, intro screens, the splash task and paywalls,
 * which read the menus and flags set before them. Play Billing feeds restorePurchases,
 * queryProductPrices and handlePurchase, which set premiumapp and ApiHelper.isPremium. Static
 * fields such as adsShown, adCounter and loadTaskStarted outlive each instance, so their values
 * carry across recreate() within one process.
 */
package com.ixnonor.crafts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocaleManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;
import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import billing.InAppPurchaseHelper;
import checkout.CheckoutManager;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.camera.GeminiWebActivity;
import com.ixnonor.crafts.fragment.ContentFragment;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.newOnboarding.PaywallActivityIntro;
import com.ixnonor.crafts.newOnboarding.PaywallActivityNew;
import com.ixnonor.crafts.newOnboarding.PaywallRegularActivity;
import com.ixnonor.crafts.newOnboarding.PlayActivityIntro;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.crafts.others.FavoriteApp;
import com.ixnonor.crafts.recipe_analyser.RecipeExploreActivity;
import com.ixnonor.crafts.sparkles.SparkleWebActivity;
import com.ixnonor.crafts.work_manager.OnboardingNotifications;
import com.ixnonor.crafts.work_manager.WmPremiumNewNotify;
import com.ixnonor.crafts.work_manager.WmPremiumlNotify;
import com.ixnonor.crafts.work_manager.WmStreakNotify;
import com.ixnonor.travel.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import cz.msebera.android.httpclient.Header;
import dialogs.StreakUnlockDialog;
import helper.PaywallFlags;
import helpers.ApiHelper;
import helpers.NavigationHelper;
import helpers.UrlPatterns;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import localization.LocaleContextWrapper;
import org.json.JSONArray;
import org.json.JSONObject;
import purchases.ConsumableHelper;
import util.FeatureChecks;

/**
 * This is the app's entry screen. onCreate applies theme and locale, reconciles the stored premium
 * flags, picks a navigation bar by package name and form factor, routes intent extras and links,
 * and decides which paywall or assistant screen to open.
 *
 * Main screen, which also runs the remote splash flow. Fields such as splashUnlimited and dialog live
 * on the activity, so they keep their last value across SplashTask runs.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Private, so only this class writes it, and only AdCallback.onAdShowedFullScreenContent sets
     * it true. showAdThenNavigate, the one place that shows an interstitial, does so only while it
     * is false, so at most one interstitial is shown per process.
     */
    private static boolean adsShown = false;
    /**
     * Gates loadInterstitialAd. onAdLoaded sets it true and onAdFailedToLoad sets it false, and
     * while it is true later calls skip the request. Being static, the value carries over to new
     * instances in the same process.
     */
    private static boolean interstitialLoading = false;
    /**
     * Recomputed from adCounter by openArticlePage and openVideoPage before each page start. It is
     * false whenever the counter is a multiple of 3 at that moment, apart from the push case in
     * openArticlePage.
     */
    public static boolean adsEnabled = false;

    public boolean canShowAds = true;
    public boolean isActive = true;
    public ArrayList<String> languageList = new ArrayList<>();
    /**
     * Found in onCreate from the main_content_fragment host, and left null if that lookup throws.
     * The custom menu listeners, onBackPressed, onResume and the link routing all navigate through
     * it.
     */
    public NavController navigator;
    /**
     * Built once in onCreate when still null, after the billing and navigation setup.
     * fetchAppLanguages, the other fetch methods and SplashTask read its query parameters and HTTP
     * client, so they must run after it exists.
     */
    public ApiHelper apiHelper = null;
    public JsonObject languageJson = null;
    /**
     * Holds the "link" intent extra read in onCreate and stays empty when the extra is absent.
     * getStringExtra can still return null, so the link routing tests for null before each
     * contains call.
     */
    public String link = "";
    /**
     * The splash dialog most recently built by SplashTask. onPause dismisses it if it is showing,
     * and each new splash replaces the reference.
     */
    public Dialog dialog;
    /**
     * Static counter that sets the ad cadence: openVideoPage and openArticlePage test adCounter %
     * 3 and then add one. Starting from 2, the first call sees 2 (ads on) and leaves 3, the second
     * sees 3 (ads off) and leaves 4, and the third sees 4 (ads on).
     */
    public static int adCounter = 2;
    /**
     * Static and true at process start. onCreate forces it true for the three one-time extras, and
     * sets it false once introductoryshow is true, after the intro check has already used it for
     * this open.
     */
    public static boolean isFirstLaunch = true;
    /**
     * Assigned in onCreate just before the billing client is built. restorePurchases,
     * queryProductPrices and SplashTask all run after that point and find it set; code earlier in
     * onCreate reads preferences through getSharedPreferences instead.
     */
    SharedPreferences prefs;
    /**
     * Kept on the activity rather than on SplashTask, so a later task that reads no unlimited
     * value sees the last one written.
     */
    String splashUnlimited = "false";
    /**
     * Points at one of several bottom bars in the layout, chosen in onCreate by premium state,
     * package and a random draw. navigationView is always taken from the matching drawer set.
     */
    BottomNavigationView bottomNav;
    /**
     * Only the most recently posted runnable is kept; each post replaces it.
     */
    Runnable delayedRunnable;
    /**
     * Set to getPackageName() in onCreate and compared by the sparkle menu listeners.
     */
    String appPackage = "";
    boolean hasUpdate = false;
    String shareText = "";
    String referralCode = "";
    String shareTitle = "";
    String streakSeed = "";
    String lastTarget = "";
    String versionName = "";
    String appVersionCode = "0";
    /**
     * True on phone-sized configurations, from R.bool.is_phone. It decides whether menu edits go
     * to the bottom bar or to the drawer, and which of the two is hidden. It is read again in
     * onConfigurationChanged and onResume.
     */
    boolean isPhone = true;
    public boolean hasPendingShare = false;
    String pendingUrl="";
    String contentKey = "";
    String pendingPage = "";
    String tag = "";
    String target = "";
    /**
     * Null until onCreate builds it. queryProductPrices checks for null, while restorePurchases
     * and handlePurchase call it directly inside their own try blocks.
     */
    private BillingClient billingClient = null;

    private FirebaseAnalytics analytics;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Drawer counterpart of bottomNav; both come from the same layout set. The back and selection
     * logic checks both views because only one of them is visible.
     */
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;

    /**
     * Set by onAdLoaded, and cleared by onAdFailedToLoad and by AdCallback after a dismissal or a
     * failed show, so a shown ad is never reused.
     */
    private InterstitialAd interstitialAd;
    /**
     * Static, so the checks in onCreate start SplashTask at most once per process, even when the
     * activity is recreated or relaunched.
     */
    static boolean loadTaskStarted = false;

    /**
     * Passed to acknowledgePurchase in handlePurchase.
     */
    AcknowledgePurchaseResponseListener billingListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            // The acknowledgement result is not used.

        }
    };
    /**
     * Set true in onPause and false in onResume. The splash image callback shows the dialog only
     * while it is false, because the image can finish loading after the screen has gone to the
     * background.
     */
    private boolean isPaused = false;
    /**
     * registerForActivityResult must be called before the activity reaches STARTED, which a field
     * initializer guarantees. The callback only calls getClass on the result, so the granted flag
     * is discarded.
     */
    private ActivityResultLauncher<String> resultLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> result.getClass());
    boolean isHandled = false;
    /**
     * Set on the first back press on the home tab, which shows the exit dialog through a 1 ms
     * post. Later presses on the home tab take the branch that shows the dialog directly.
     */
    boolean exitAttempted= false;
    AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        }
    };

    /**
     * Only a failed purchase (success false) does anything: it posts the toast to the UI
     * thread. The message argument is not used.
     */
    private void onConsumablePurchaseResult(boolean success, String message) {
        if (success) {
        } else
        {
            // Posted with runOnUiThread so the Toast is created on the main thread, whatever
            // thread the consumable check reports from.
            runOnUiThread(() -> showTryAgainToast());
        }
    }

    /**
     * Schedules a daily job aligned to 10:00 local time, once per install, because the
     * newPremiumNotify flag is cleared before anything is enqueued. There is no try here, so a
     * throw escapes to onCreate's block and also skips the two schedulers called after this one.
     */
    private void scheduleNewPremiumNotify() {
        if(getSharedPreferences(this.getPackageName(), MODE_PRIVATE).getBoolean("newPremiumNotify", true)) {
            getSharedPreferences(this.getPackageName(), MODE_PRIVATE).edit().putBoolean("newPremiumNotify", false).apply();

            // cal is now and cal2 is today at 10:00:00.000; if now is later, cal2 moves to
            // tomorrow.
            Calendar cal = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal2.set(Calendar.HOUR_OF_DAY, 10); //anything 0 - 23
            cal2.set(Calendar.MINUTE, 0);
            cal2.set(Calendar.SECOND, 0);
            cal2.set(Calendar.MILLISECOND, 0);

            if(cal.after(cal2)){
                // Example: at 14:30 cal2 becomes tomorrow at 10:00, 19 h 30 min ahead; at 09:15 it
                // stays today, 45 min ahead. At exactly 10:00:00.000 after() is false, so the
                // delay is zero.
                cal2.add(Calendar.DATE, 1);
            }

            long diffMillis = cal2.getTimeInMillis() - cal.getTimeInMillis() ;
            // toMinutes truncates, so a difference of 45 min 59 s gives 45 and the first run can
            // start up to 59 seconds before 10:00.
            long delayMinutes = TimeUnit.MILLISECONDS.toMinutes(diffMillis);

            PeriodicWorkRequest workerRequest =
                    new PeriodicWorkRequest.Builder(WmPremiumNewNotify.class, 24, TimeUnit.HOURS)
                            .setInitialDelay(delayMinutes, TimeUnit.MINUTES).addTag("newPremiumNotify")
                            .build();

            // KEEP leaves an existing job with this unique name untouched, so a second enqueue
            // cannot shift the schedule.
            WorkManager.getInstance(this).enqueueUniquePeriodicWork("newPremiumNotifyPeriodicWork", ExistingPeriodicWorkPolicy.KEEP, workerRequest);
        }
    }

    public static void openDeepLink(String link, Context context) {
        if(!link.contains("nailartrstream://app")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                // NEW_TASK lets this start from a non-Activity context, such as the application
                // context that SplashTask passes into handleDeepLink.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs once per install, guarded by premiumNotifyEvening, which is written before the enqueue.
     * The job first runs two days later and then every three days.
     */
    private void schedulePremiumEveningNotify() {
        try {
            if (getSharedPreferences(this.getPackageName(), MODE_PRIVATE).getBoolean("premiumNotifyEvening", true)) {
                getSharedPreferences(this.getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumNotifyEvening", false).apply();

                PeriodicWorkRequest workerRequest =
                        new PeriodicWorkRequest.Builder(WmPremiumlNotify.class,3, TimeUnit.DAYS)
                                .setInitialDelay(2, TimeUnit.DAYS)
                                .setConstraints(Constraints.NONE).addTag("premiumNotifyEvening").build();
                // A plain enqueue, not unique work, so duplicates are prevented only by the
                // preference flag above.
                WorkManager.getInstance(this).enqueue(workerRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With app equal to "share" the system chooser opens; any other value is treated as a package
     * name and the intent is sent straight to it. A package that is not installed raises
     * ActivityNotFoundException, which is only printed, so the user sees nothing.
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
     * Builds its own chooser from every activity that accepts ACTION_SEND text/plain, minus
     * packages whose names contain certain words, with a few placed first. The first entry becomes
     * the chooser's main intent and the rest go into EXTRA_INITIAL_INTENTS. If no target is left,
     * get(0) throws and the outer catch shows nothing.
     */
    public static void shareWithAllApps(Context context, String text) {
        try {
            Resources res = context.getResources();
            String message;
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            PackageManager packManager = context.getPackageManager();
            List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(sendIntent, 0);
            List<LabeledIntent> intentList = new ArrayList<>();
            for (int i = 0; i < resolvedInfoList.size(); i++) {
                ResolveInfo resInfo = resolvedInfoList.get(i);
                String packageName = resInfo.activityInfo.packageName;
                // Matching is by substring, so every package whose name contains one of these
                // words is left out, not just one exact package.
                if (!packageName.contains("riatech") && !packageName.contains("translate") && !packageName.contains("nfc")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    // Social targets get plain text, mail targets get the subject line and
                    // message/rfc822, and every other target gets plain text.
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
                        // Example of the ordering: targets resolved as mail, messenger, bluetooth
                        // first build [mail], then [mail, messenger] because the messenger goes to
                        // index 1, then [bluetooth, mail, messenger]. The chooser opens on
                        // bluetooth with the other two as extras. A messenger met while the list
                        // is empty is appended, since index 1 would be out of range.
                        intentList.add(0, new LabeledIntent(intent, packageName, resInfo.loadLabel(packManager), resInfo.icon));
                    } else if (intentList.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm") || packageName.contains("line.android") || packageName.contains(".android.talk"))) {
                        intentList.add(1, new LabeledIntent(intent, packageName, resInfo.loadLabel(packManager), resInfo.icon));
                    } else {
                        intentList.add(new LabeledIntent(intent, packageName, resInfo.loadLabel(packManager), resInfo.icon));
                    }
                }
            }
            // The first entry is used as the chooser's main target and then removed, so it does
            // not appear twice among the initial intents.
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
     * Maps a short app key to a package for shareTextViaApp; "all" and any unknown key open
     * shareWithAllApps. Matching is case-sensitive, so a key written with different capitals than
     * its case label also falls to default.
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
            try {
                // Logged after the switch whatever happened, because shareTextViaApp and
                // shareWithAllApps swallow their own errors and return normally.
                ApiHelper.logEvent("Referral", "User shared referal url", app, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at most once per calendar day. The date is stored first, then a single reminder is
     * scheduled 24 hours ahead under a unique name.
     */
    private void scheduleStreakNotify() {
        try {
            Date date = Calendar.getInstance().getTime();
            // The date string uses the default locale's month names, so a locale change can
            // produce a different string for the same day and schedule the reminder once more.
            String currentDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(date);
            if(!getSharedPreferences(this.getPackageName(), MODE_PRIVATE).getString("streakNotifySeed", "").equals(currentDate)) {
                getSharedPreferences(this.getPackageName(), MODE_PRIVATE).edit().putString("streakNotifySeed", currentDate).apply();
                OneTimeWorkRequest workerRequest =
                        new OneTimeWorkRequest.Builder(WmStreakNotify.class)
                                .setInitialDelay(24, TimeUnit.HOURS)
                                .setConstraints(Constraints.NONE).addTag("StreakNotify").build();
                // REPLACE cancels the pending reminder, so each day's first open moves it to 24
                // hours after that open. Example: with opens on day 1 at 09:00 and day 2 at 08:00,
                // the reminder fires on day 3 at 08:00 rather than on day 2 at 09:00.
                WorkManager.getInstance(this).enqueueUniqueWork("uniqueStreakNotify", ExistingWorkPolicy.REPLACE, workerRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks Play for owned one-time products. For each purchased one whose first product id
     * contains "premium", it writes premiumapp and sets ApiHelper.isPremium. onCreate clears
     * premiumapp earlier for users without a recent consumable, so this is what sets it back for
     * lifetime buyers. It runs from onCreate and again from onBillingSetupFinished through
     * checkPurchases.
     */
    private void restorePurchases() {
        try {
            final boolean foundReceipt[] = {false};
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    for (Purchase purchase : list) {
                        // Only the first product of each purchase is checked, so a multi-product
                        // purchase is judged by that one id.
                        String sku = (String) purchase.getProducts().get(0);
                        // 1: purchased
                        if (purchase.getPurchaseState() == 1) {
                            // Pending or unspecified purchases are skipped by the state check
                            // above; only state 1, PURCHASED, reaches this line.
                            if (sku != null && !sku.isEmpty()) {
                                if (sku.contains("premium")) {
                                    try {
                                        foundReceipt[0] = true;
                                        prefs.edit().putBoolean("premiumapp", true).apply();

                                        // The welcome-back dialog appears only when the static
                                        // flag was still false and premiumrestart is already true
                                        // in prefs; otherwise the flags are set without a dialog.
                                        if(!ApiHelper.isPremium) {
                                            ApiHelper.isPremium = true;
                                            if(prefs.getBoolean("premiumrestart", false)) {
                                                try {
                                                    prefs.edit().putBoolean("premiumrestart", true).apply();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                Dialog dialog123 = new android.app.AlertDialog.Builder(MainActivity.this)
                                                        .setCancelable(true)
                                                        .setTitle(R.string.welcome_premium_back)
                                                        .setMessage(R.string.welcome_premium_message)
                                                        .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                try {
                                                                    // Restarts through SplashScreen with target none.
                                                                    // CLEAR_TOP with NEW_TASK clears the activities
                                                                    // above it, and finish closes this screen before the
                                                                    // new one starts.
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
                                        // Set again whichever branch ran above, so every premium
                                        // receipt leaves the static flag true.
                                        ApiHelper.isPremium = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        try {
                            // Logged once per returned purchase, whatever its state or product.
                            ApiHelper.logEvent("Premium user open the app", ApiHelper.tracker, "PREMIUM", false);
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
     * Creates two channels on API 26 and above, each in its own try, so a failure on the first
     * does not skip the second. createNotificationChannel with an existing id does not add a
     * duplicate, so calling this on every onCreate keeps one channel per id.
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
     * Clears the notification this app posted under id 1823 with no tag whenever the main screen
     * is created; cancel does nothing if no such notification is showing.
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
     * Fetches the language list for one fixed package suffix. It saves the list as aerobicLangs
     * only when the languages array has more than one entry. A list of one or zero entries, a
     * failed request or bad JSON leaves any earlier value in place. onCreate calls it only for one
     * package and only when online.
     */
    private void fetchAerobicLanguages() {
        try {
            String url = getString(R.string.language_url) + "aerobics.workout.weightloss";
            Log.d("thelangval", "success url: "+url);

            apiHelper.getHttpClient().get(MainActivity.this, url, new AsyncHttpResponseHandler() {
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
     * Loads this package's language config through Ion and saves the whole response as
     * appLanguages before parsing it. The raw copy is therefore kept even when the languages array
     * is missing and parsing then throws. This method only ever sets multiplelanguages to true,
     * never back to false.
     */
    private void fetchAppLanguages() {
        try {
            String url = getString(R.string.language_url) + getPackageName() + apiHelper.getQueryParams(this);
            Ion.with(this).load(url)
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    try {
                        // result is null when Ion reports an error through e. Four listed packages
                        // never store the response at all.
                        if (result != null && !getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app") && !getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                            prefs.edit().putString("appLanguages", result.toString()).apply();

                            JSONObject jo = new JSONObject(result.toString());
                            JSONArray ja = jo.getJSONArray("languages");
                            // Example: {"languages":["en","fr"]} sets multiplelanguages; a single
                            // entry leaves it as it was.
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
     * Returns the first locale of the configuration, or null if that lookup throws; applyLocale
     * treats null as nothing to change.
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
    private void handleUpdateState(int versionCode, AppUpdateInfo updateInfo) {
        if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            try {
                // Starts an immediate update with request code 167. The result comes back through
                // onActivityResult, which only passes it to super.
                updateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, this, 167);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The stored number is the installed versionCode passed in from onCreate, not the
                // version on offer. onCreate checks for updates only while this value differs from
                // the installed code, so each installed version gets the offer once. Later
                // launches skip the check until the app version changes.
                getSharedPreferences(this.getPackageName(), MODE_PRIVATE).edit().putInt("updateVersionCode", versionCode).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created in onCreate only when an update check is due. When it is non-null, onResume uses it
     * to resume an update already in progress.
     */
    AppUpdateManager updateManager = null;

    /**
     * Called on the main thread after Mobile Ads initialization finishes; all it does is request
     * the first interstitial.
     */
    private void handleStartup() {
        try {
            loadInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMobileAdsInitialized(InitializationStatus status) {
        // The initialization callback is moved to the main thread before the ad load starts.
        runOnUiThread(this::handleStartup);
    }
    private void initMobileAds() {
        try {
            // initialize runs on the worker thread started by initMobileAdsAsync. onCreate posts
            // that start 3 seconds after launch, and only when ads are on and no paid flag is set.
            MobileAds.initialize(getApplicationContext(), this::onMobileAdsInitialized);
        }
        catch (Exception e) {e.printStackTrace();}
    }
    private void initMobileAdsAsync() {
        try{
            new Thread(this::initMobileAds).start();
        }
        catch (Exception e){e.printStackTrace();}
    }
    public void handleSelection(String url, String title, FavoriteApp favoriteApp) {
    }


    /**
     * Must run after layout. onCreate posts it on bottomNav, so getHeight returns the measured
     * height instead of 0. The listener keeps that height for later inset passes, and
     * requestApplyInsets applies it at once instead of waiting for the next system inset change.
     * On larger screens the bottom bar is hidden, and the listener uses the system bar inset
     * instead.
     */
    private void applyNavHeightPadding(View root) {
        int navBarHeightPX = bottomNav.getHeight(); // ✅ Get actual nav height in pixels
        Log.d("navCheck", "height = " + navBarHeightPX);

        ViewCompat.setOnApplyWindowInsetsListener(root, new NavHeightInsetsListener(this, navBarHeightPX));
        ViewCompat.requestApplyInsets(root);
    }
    /**
     * Opens the welcome paywall with placement welcome_paywall. onCreate posts this 500 ms after
     * launch, at most once per install.
     */
    private void openPaywall(){

        try {
            Intent intent = new Intent(MainActivity.this, PaywallActivityNew.class);
            intent.putExtra("OpenNewPaywall",true);
            intent.putExtra("placementId", "welcome_paywall");
            startActivity(intent);
        }
        catch (Exception e){e.printStackTrace();}
    }
    /**
     * Called from onResume. It only resumes an immediate update that is already in progress and
     * never starts a new one.
     */
    private void startUpdateIfAvailable(AppUpdateInfo appUpdateInfo) {
        try {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // If an in-app update is already running, resume the update.
                updateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        167);
            }
        }
        catch (Exception e){e.printStackTrace();}
    }
    /**
     * Must be called on the main thread; onConsumablePurchaseResult posts it there.
     */
    private void showTryAgainToast() {
        Toast.makeText(this, "Try again later", Toast.LENGTH_SHORT).show();
    }
    public void loadInterstitialAd() {
        try {
            // Skips the request while a loaded ad is recorded. After a successful load the flag
            // stays true, so another request happens only after a failed load has reset it.
            if (!interstitialLoading) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(
                        this,
                        getResources().getString(R.string.interstitial_ad_id),
                        adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                // The parameter has the same name as the field, so the field is
                                // reached through MainActivity.this. In onAdFailedToLoad no
                                // parameter shadows it, and the bare name reaches the field.
                                MainActivity.this.interstitialAd = interstitialAd;
                                interstitialLoading = true;
                                Log.i("showads", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.d("showads", loadAdError.toString());
                                interstitialAd = null;
                                interstitialLoading = false;
                            }
                        });
            }
        }
        catch (Exception e){e.printStackTrace();}
    }
    /**
     * Turns an app link into an action. Links are first normalized to one host form, a display
     * title may be taken from the URL, and anything still off that host goes to openDeepLink.
     * On-host links are tested against path substrings in a fixed order, and the first one found
     * anywhere in the URL wins. A host link matching none is opened with ACTION_VIEW. A matching
     * link whose required part is missing throws a bare Exception that the outer catch only
     * prints, so nothing happens.
     */
    public void handleDeepLink(final String appLinkData,String title,final Context context){
        try{
            Log.d("shareitems",appLinkData+" -url "+title);
            String mSplitString="";
            String url=appLinkData;

            if(appLinkData.contains("http://legacy-links.example/"))
                url=url.replace("http://legacy-links.example/","deeplinks.example/");
            if(url.contains("deeplinks://app"))
                url=url.replace("deeplinks://app","deeplinks.example");
            try{
                // Takes everything after the first catdisplayname= and URL-decodes it, so any
                // later query text is included. Example: ...?catdisplayname=Easy%20Knits gives the
                // title Easy Knits.
                if(url.contains("catdisplayname="))
                    title=URLDecoder.decode(url.split("catdisplayname=")[1]);
            }catch (Exception e) {
                e.printStackTrace();
            }
            try{
                ApiHelper.logEvent("Deeplink",url,ApiHelper.tracker,
                        false);
            }
            catch (Exception e) { e.printStackTrace();}
            // After normalization, any URL not on the host leaves the app here.
            if(!url.contains("deeplinks.example")){
                openDeepLink(url,context);
                return;
            }
            if(url.contains("deeplinks.example/referralurl/")){
                // The second piece of the split with the referral pattern becomes the web page
                // URL; with fewer than two pieces the branch throws.
                String[] parts = UrlPatterns.REFERRAL.split(url);

                if(parts.length>1){
                    mSplitString = parts[1];
                    Intent intent=new Intent(context, MainActivity.class);
                    intent.putExtra("fragment","webview");
                    Bundle bundle=new Bundle();
                    bundle.putString("url",mSplitString);
                    try {
                        bundle.putString("title", context.getString(R.string.referFriendsTitle));
                    }
                    catch (Exception e){e.printStackTrace();}
                    // #noparams anywhere in the target turns the params flag off; otherwise it is
                    // on.
                    if(mSplitString.contains("#noparams"))
                        bundle.putBoolean("params",false);
                    else
                        bundle.putBoolean("params",true);
                    bundle.putBoolean("referal",true);
                    if(title==null || title.isEmpty())
                        title=ApiHelper.defaultTitle;
                    // This put replaces the referFriendsTitle value set above. The bundle ends
                    // with the caller's title, or with ApiHelper.defaultTitle when that is null or
                    // empty.
                    bundle.putString("title",title);
                    intent.putExtra("args",bundle);
                    context.startActivity(intent);
                }
                else{
                    throw new Exception();
                }
            }
            else if(url.contains("deeplinks.example/share/")){
                String[] parts = UrlPatterns.SHARE.split(url);
                if(parts.length>1){
                    mSplitString = parts[1];
                    // The piece must hold at least one slash. Its first segment is the share
                    // target key, and everything else, with every occurrence of that key plus
                    // slash removed, is the text. Example: all/Check this app gives key all and
                    // text Check this app, which opens shareWithAllApps. A piece with no slash
                    // does nothing and throws nothing.
                    String[] arr=mSplitString.split("/");
                    if(arr!=null && arr.length>1 ){
                        String share_type=arr[0];
                        mSplitString=mSplitString.replace(share_type+"/","");
                        shareToPlatform(context,share_type,mSplitString);
                    }
                }
                else{
                    throw new Exception();
                }
            }
            else if(url.contains("deeplinks.example/category/")){
                String[] parts = UrlPatterns.CATEGORY.split(url);
                if(parts.length>1){
                    mSplitString = parts[1];
                    String[] arr=mSplitString.split("/");
                    // arr[0] is the category code. The shown name is the decoded catdisplayname
                    // title when the URL has one, otherwise the code again. A code with nothing
                    // after it (no slash) is ignored.
                    if(arr!=null && arr.length>1) {
                        showAdThenNavigate(arr[0],url.contains("catdisplayname=")?title:arr[0],false,true);
                    }
                }
                else{
                    throw new Exception();
                }
            }
            else if(url.contains("deeplinks.example/article/")){
                String[] parts = UrlPatterns.ARTICLE.split(url);
                if(parts.length>1){
                    mSplitString = parts[1];
                    String[] arr=mSplitString.split("/");
                    if(arr!=null && arr.length>1) {
                        // Example: a piece 123/knit-scarf opens article 123, while a bare 123
                        // splits to one element and nothing opens.
                        openArticlePage(arr[0],false);
                    }
                }
                else{
                    throw new Exception();
                }
            }
            else if(url.contains("deeplinks.example/articles")){
                try{
                    // An empty id asks SecondMainActivity for the article list rather than one
                    // article.
                    openArticlePage("",false);
                }
                catch (Exception e){e.printStackTrace();}
            }
            else if(url.contains("deeplinks.example/fullAppConsumable")){
                try{
                    // Uses this activity's prefs, not the passed context. The outcome comes back
                    // through onConsumablePurchaseResult, which only reacts to failure.
                    SharedPreferences mPrefs = getSharedPreferences(
                            this.getPackageName(), Context.MODE_PRIVATE);
                    ConsumableHelper consumableHelper = new ConsumableHelper(mPrefs);
                    consumableHelper.checkFullAppConsumable(this, (success, message) -> onConsumablePurchaseResult(success, message));
                }
                catch (Exception e){
                    Toast.makeText(this, "Try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();}
                //Saving firebase for fullAppConsumable deeplinks
                try{
                    // The analytics event is logged even when starting the consumable check failed
                    // above.
                    Bundle fullAppConsumableDeepLinkSplash = new Bundle();
                    fullAppConsumableDeepLinkSplash.putString("language", getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("fullAppConsumableDeeplinkSplash", fullAppConsumableDeepLinkSplash);
                }
                catch (Exception e){e.printStackTrace();}
            }else if (url.contains("deeplinks.example/buypremium") || url.contains("deeplinks.example/premium")) {
                try{
                    // Goes through startPremiumPurchase, which records the purchase source and
                    // opens the premium screen.
                    startPremiumPurchase(ApiHelper.premiumPurchaseId);
                }
                catch (Exception e){e.printStackTrace(); }
            }
            else if(url.contains("deeplinks.example/openurl/")){
                // Same handling as the referral branch, without the referral flag and its fixed
                // title; the openurl2 branch below builds an identical bundle.
                String[] parts = UrlPatterns.OPEN_URL.split(url);
                if(parts.length>1){
                    mSplitString = parts[1];
                    Intent intent=new Intent(context, MainActivity.class);
                    intent.putExtra("fragment","webview");
                    Bundle bundle=new Bundle();
                    bundle.putString("url",mSplitString);
                    if(mSplitString.contains("#noparams"))
                        bundle.putBoolean("params",false);
                    else
                        bundle.putBoolean("params",true);
                    if(title==null || title.isEmpty())
                        title=ApiHelper.defaultTitle;
                    bundle.putString("title",title);
                    intent.putExtra("args",bundle);
                    context.startActivity(intent);
                }
                else{
                    throw new Exception();
                }
            }

            else if(url.contains("deeplinks.example/openurl2/")){
                String[] parts = UrlPatterns.OPEN_URL2.split(url);
                if(parts.length>1){
                    mSplitString = parts[1];
                    Log.d("shareitems"," mSplitString: "+mSplitString);
                    Intent intent=new Intent(context, MainActivity.class);
                    intent.putExtra("fragment","webview");
                    Bundle bundle=new Bundle();
                    bundle.putString("url",mSplitString);
                    if(mSplitString.contains("#noparams"))
                        bundle.putBoolean("params",false);
                    else
                        bundle.putBoolean("params",true);
                    if(title==null || title.isEmpty())
                        title=ApiHelper.defaultTitle;
                    bundle.putString("title",title);
                    intent.putExtra("args",bundle);
                    context.startActivity(intent);
                }
                else{
                    throw new Exception();
                }
            }
            else if(url.contains("deeplinks.example/openurlexternally/")){
                String[] parts = UrlPatterns.OPEN_URL_EXTERNALLY.split(url);
                if(parts.length>1){
                    mSplitString = parts[1];
                    // The piece is passed on as a full URL; openDeepLink still drops it if it
                    // contains that method's excluded scheme text.
                    openDeepLink(mSplitString,context);
                }
                else{
                    throw new Exception();
                }
            }
            else if(url.contains("deeplinks.example/review")){
                try{
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

                    Toast.makeText(context,context.getString(R.string.review_on_play),Toast.LENGTH_LONG).show();
                    try {
                        context.startActivity(myAppLinkToMarket);
                    } catch (Exception e) {
                    }
                }
                catch (Exception e){e.printStackTrace();}
            }
            else if(url.contains("deeplinks.example/feedback")){
                //Open feedback in WebView
                Intent intent=new Intent(context, MainActivity.class);
                // Feedback opens the web view with an empty URL and the feedback flag set.
                intent.putExtra("fragment","webview");
                Bundle bundle=new Bundle();
                bundle.putBoolean("feedback",true);
                bundle.putString("url", "");
                bundle.putString("title", "Feedback");
                intent.putExtra("args",bundle);
                context.startActivity(intent);
            }
            else if(url.contains("deeplinks.example/goback")){
                    try{
                        // Needs an Activity. When context is the application context, as in
                        // SplashTask's URL branch, the cast throws and the exception is only
                        // printed.
                        Activity activity=((Activity)context);
                        activity.onBackPressed();
                    }catch (Exception e){e.printStackTrace();}
            }
            else
                openDeepLink(url,context);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Decides adsEnabled, then opens SecondMainActivity on the article fragment 10 ms later. When
     * ads are not disabled, a push always turns them on; otherwise they are on unless adCounter is
     * a multiple of 3. Example: adCounter 6 gives false for a normal tap and true for a push. The
     * counter rises on every call, even when ApiHelper.adsDisabled leaves adsEnabled untouched.
     */
    public void openArticlePage(String id, boolean fromPush) {
        {
            try {
                if (!ApiHelper.adsDisabled) {
                    if (fromPush || adCounter % 3 != 0) {
                        adsEnabled = true;
                        try {
                            new Random();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        adsEnabled = false;
                    }
                }
                adCounter++;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // new Handler() binds to the calling thread's looper, so callers must be on a
                // looper thread, as onCreate and the UI listeners are.
                new Handler().postDelayed(delayedRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d("articlePageClick", "5");
                            Intent intent = new Intent(MainActivity.this, SecondMainActivity.class);
                            intent.putExtra("articlefragment", true);
                            intent.putExtra("id", id);
                            intent.putExtra("push", fromPush);
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.d("articlePageClick", "7: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }, 10);

            } catch (Exception e) {
                Log.d("articlePageClick", "6: " + e.getMessage());
                e.printStackTrace();
            }

            try {
                // Logged right away, before the posted start runs, so the event is recorded even
                // if the start later fails.
                ApiHelper.logEvent("Article page opened", id,
                        "category page", false);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Shows the loaded interstitial in front of the video list only when all of these hold: an ad
     * is ready, none has been shown yet in this process, the showAds pref is on, and none of the
     * five paid flags is set. AdCallback then opens the list once the ad ends or fails; otherwise
     * the list opens at once. fromPush is passed on as openVideoPage's tag argument and fromLink
     * as its sliding argument.
     */
    public void showAdThenNavigate(String code, String name, boolean fromPush,boolean fromLink) {
        SharedPreferences mPrefs = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
        boolean firstTimeAdsShown = !adsShown;
        boolean showAds =   (mPrefs.getBoolean("showAds", false));
        if(interstitialAd!=null)Log.d("showads", "mInterstitialAd not null");
        else Log.d("showads", "mInterstitialAd is null");
        Log.d("showads", "firstTimeAdsShown: "+ firstTimeAdsShown);
        Log.d("showads", "showAds: "+ showAds);

        if (interstitialAd != null && firstTimeAdsShown && showAds && !mPrefs.getBoolean("purchased", false)
                && !mPrefs.getBoolean("monthlySubscribed", false)
                && !mPrefs.getBoolean("sixMonthSubscribed", false)
                && !mPrefs.getBoolean("ConsumablePremiumFullApp", false)
                && !mPrefs.getBoolean("removeAdsPurchased", false)) {
                Log.d("showads", "interstetial listeners ");
                // The callback is attached before show, so both a dismissal and a failure to show
                // lead to openVideoPage.
                interstitialAd.setFullScreenContentCallback(new AdCallback(this, code, name, fromPush,fromLink));
                interstitialAd.show(this);
            }
            else {
                Log.d("showads", "else case");
                openVideoPage(code, name, fromPush,fromLink);
        }

    }

    /**
     * Creates a new Typeface from the assets on every call; createFromAsset throws a
     * RuntimeException when the font file is not found.
     */
    public Typeface loadRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    /**
     * Binds both menus to the host's NavController and hides the one that does not fit the form
     * factor. For some packages it then replaces the default item listener with one that opens an
     * activity for a single item. setupWithNavController installs its own listener, so the custom
     * listeners must navigate the other items themselves with onNavDestinationSelected. Must run
     * after onCreate has picked bottomNav and navigationView. If the host is not found, the
     * NullPointerException is caught and no listeners are set.
     */
    public void setupNavigation() {
        try {
            Log.d("NavigationCheck","set up navigation");
            NavHostFragment navHostFragment =
                    (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
            NavigationUI.setupWithNavController(bottomNav, navHostFragment.getNavController());
            NavigationUI.setupWithNavController(navigationView, navHostFragment.getNavController());
            // Phones use the bottom bar only, larger screens the drawer only.
            if (isPhone) {
                navigationView.setVisibility(View.GONE);
            } else {
                bottomNav.setVisibility(View.GONE);
                Log.d("fwefwea","set up navigation");
            }

            // Packages in this list get a sparkle item that opens a separate activity instead of a
            // destination.
            if (getPackageName().equals("beauty.skin.care.app") || getPackageName().equals("com.ixnonor.hairstyles")||  getPackageName().equals("com.ixnonor.haircare") || getPackageName().equals("korean.skin.care.face.routine")||  getPackageName().equals("learn.knitting.Crochet.step") || getPackageName().equals("embroidery.design.app.tutorial") || getPackageName().equals("sing.songs.learn.singing")||getPackageName().equals("jewellery.maker.making.tutorial")
                    || getPackageName().equals("manga.anime.toon")||getPackageName().equals("learn.drums.beginners")|| getPackageName().equals("com.ixnonor.beautyvideos") || getPackageName().equals("com.ixnonor.beautycare") || getPackageName().equals("men.grooming.tips.skincare")
                    || getPackageName().equals("face.yoga.glowing.skin")|| getPackageName().equals("short.hairstyles.steps")|| getPackageName().equals("african.braids.hairstyle")|| getPackageName().equals("easy.airfryer.recipes")|| getPackageName().equals("men.hairstyle.haircut")) {
                Log.d("NavigationCheck","set custom navigation");
                bottomNav.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        Log.d("NavigationCheck","clicked item: "+item.getItemId()+" , sparkle id: 2131362904");
                        // Returning false keeps the bar's selection on the current tab, since this
                        // item opens another activity rather than a destination. Every other item
                        // navigates and returns true so it becomes selected.
                        if (item.getItemId() == R.id.sparklesFragment) {
                            try{
                                // This branch checks the appPackage field, which onCreate sets to
                                // getPackageName() before any tap reaches this listener.
                                if (appPackage.equals("easy.airfryer.recipes")){
                                    Intent intent = new Intent(MainActivity.this, RecipeExploreActivity.class);
                                    intent.putExtra("openAIPage",true);
                                    startActivity(intent);
                                }else if (appPackage.equals("learn.knitting.Crochet.step") || appPackage.equals("embroidery.design.app.tutorial") || appPackage.equals("sing.songs.learn.singing")||appPackage.equals("jewellery.maker.making.tutorial")
                                        || appPackage.equals("manga.anime.toon")||appPackage.equals("learn.drums.beginners")) {
                                    Intent intent = new Intent(MainActivity.this, SparkleWebActivity.class);
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                                    intent.putExtra("openAIPage",true);
                                    startActivity(intent);
                                }
                                return false;
                            }catch (Exception e){
                                Log.d("NavigationCheck","Error: "+e.getMessage());
                                return true;
                            }
                        } else {
                            NavigationUI.onNavDestinationSelected(item, navigator);
                            return true;
                        }
                    }
                });

                // Same rules as the bottom bar listener, applied to the drawer shown on larger
                // screens.
                navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        Log.d("NavigationCheck","1.clicked item: "+item.getItemId()+" , sparkle id: 2131362904");
                        if (item.getItemId() == R.id.sparklesFragment) {
                            try{
                                if (appPackage.equals("easy.airfryer.recipes")){
                                    Intent intent = new Intent(MainActivity.this, RecipeExploreActivity.class);
                                    intent.putExtra("openAIPage",true);
                                    startActivity(intent);
                                }else if (appPackage.equals("learn.knitting.Crochet.step") || appPackage.equals("embroidery.design.app.tutorial") || appPackage.equals("sing.songs.learn.singing")||appPackage.equals("jewellery.maker.making.tutorial")
                                        || appPackage.equals("manga.anime.toon")||appPackage.equals("learn.drums.beginners")) {
                                    Intent intent = new Intent(MainActivity.this, SparkleWebActivity.class);
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                                    intent.putExtra("openAIPage",true);
                                    startActivity(intent);
                                }
                                return false;
                            }catch (Exception e){
                                return true;
                            }
                        } else {
                            NavigationUI.onNavDestinationSelected(item, navigator);
                            return true;
                        }
                    }
                });
            } else if (FeatureChecks.isOnboardingEnabled(this) || FeatureChecks.isOnboardingAvailable(this)) {
                // For onboarding-enabled builds, the onboarding item opens OnBoardingMainActivity
                // and returns false; onResume resets the selection to newHome if that item still
                // ends up checked.
                bottomNav.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        if (item.getItemId() == R.id.onBoardingMainActivity){
                            Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                            intent.putExtra("fromCardView","fromCardView");
                            startActivity(intent);
                            return false;
                        } else {
                            NavigationUI.onNavDestinationSelected(item, navigator);
                            return true;
                        }
                    }
                });

                navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        if (item.getItemId() == R.id.onBoardingMainActivity){
                            Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                            intent.putExtra("fromCardView","fromCardView");
                            startActivity(intent);
                            return false;
                        } else {
                            NavigationUI.onNavDestinationSelected(item, navigator);
                            return true;
                        }
                    }
                });
            } else {
                // Packages with no custom item keep the default listeners; the bottom bar is bound
                // again here, to navigator.
                Log.d("NavigationCheck","set default navigation");
                NavigationUI.setupWithNavController(bottomNav, navigator);
                NavigationUI.setupWithNavController(navigationView, navHostFragment.getNavController());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not cancelable, so only the two buttons close it. Exit finishes every activity in the task
     * with finishAffinity, falling back to finish if that throws.
     */
    public void showExitDialog() {
        try {
            new AlertDialog.Builder(MainActivity.this)
                    .setCancelable(false)
                    .setMessage(R.string.sure_to_exit)
                    .setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finishAffinity();
                            } catch (Exception e) {
                                finish();
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(com.ixnonor.travel.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the seven-day full-app purchase to users who are not premium. The dialog is always
     * built and its analytics always logged, but it only appears when ApiHelper.premiumOffer holds
     * a value other than empty or "0". Tapping either purchase card starts the checkout flow or
     * the in-app helper. clickedFlag tells a purchase tap apart from a plain dismissal in the
     * analytics.
     */
    public void showPremiumDialog() {
        Log.e("secondmain", "showing premium options");
        if (

                !ApiHelper.isPremium

        ) {
            try {
                // A one-element array, so the anonymous listeners below can change its value while
                // the variable stays effectively final.
                final boolean[] clickedFlag = {false};
                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("premiumDialogMainActivity", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ApiHelper.logEvent("premium_iap", "premium dialog shown", " Country- " + ApiHelper.country, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Dialog dialog = new Dialog(MainActivity.this);
                dialog.setCancelable(true);

                try {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.setContentView(R.layout.flash_dialog_premium);
                CardView premiumCard = dialog.findViewById(R.id.premiumcardview);
                CardView premiumImageCard = dialog.findViewById(R.id.premiumcardImage);
                CardView mainCard = dialog.findViewById(R.id.maincardview);
                TextView textFlash = dialog.findViewById(R.id.textFlash);
                textFlash.setTypeface(loadRobotoTypeface(MainActivity.this));
                TextView textFlash2 = dialog.findViewById(R.id.textFlash2);
                textFlash2.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
                // The second line joins two strings with a newline; the offer text below joins
                // get_gold and for_seven_days with a space.
                textFlash2.setText(getResources().getString(R.string.and_all_other_premium_features) + "\n" + getResources().getString(R.string.for_seven_days));

                TextView goldOfferText = dialog.findViewById(R.id.textView);
                goldOfferText.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
                goldOfferText.setText(getResources().getString(R.string.get_gold) + " " + getResources().getString(R.string.for_seven_days));

                TextView topChipText = dialog.findViewById(R.id.topchiptext);
                topChipText.setTypeface(loadRobotoTypeface(MainActivity.this));

                TextView textPrice = dialog.findViewById(R.id.textPrice);
                textPrice.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Black_2.ttf"));

                TextView textPriceOff = dialog.findViewById(R.id.textPriceOFF);
                textPriceOff.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
                // Adds strike-through to the old price while keeping the view's existing paint
                // flags.
                textPriceOff.setPaintFlags(textPriceOff.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                TextView textPriceOffPercentage = dialog.findViewById(R.id.textPriceOFFpercentage);
                textPriceOffPercentage.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));


                // Only premiumCard and mainCard start a purchase, and both run the same steps.
                premiumCard.setOnClickListener(new View.OnClickListener() {
                    // clickedFlag is set first, so the dismiss listener does not report the dialog
                    // as skipped when a successful purchase closes it.
                    public void onClick(View v) {
                        try {
                            clickedFlag[0] = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppConsumableDoneClicked", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseStarted", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // With the checkout flow, the result comes back to
                            // handlePurchaseResult along with this dialog. Otherwise
                            // InAppPurchaseHelper gets a product id from prefs, falling back to a
                            // fixed id when fullAppConsumable_premiumId is absent, and no result
                            // is passed back to this dialog.
                            if (FeatureChecks.usesCheckoutFlow(MainActivity.this)) {
                                CheckoutManager checkoutManager = new CheckoutManager(getSharedPreferences(getPackageName(), MODE_PRIVATE));
                                checkoutManager.startPurchase(MainActivity.this, (success, message) -> handlePurchaseResult(dialog, success, message));
                            } else {
                                InAppPurchaseHelper inAppPurchaseHelper = new InAppPurchaseHelper(MainActivity.this, MainActivity.this);
                                inAppPurchaseHelper.purchase(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");
                            }
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                    // Success logs and dismisses on the main thread. Failure or cancel only logs,
                    // so the dialog stays open for another try.
                    private void handlePurchaseResult(Dialog dialog, boolean success, String message) {
                        if (success) {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseSuccess", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Dismissal is posted to the main thread, whatever thread
                            // CheckoutManager reports on.
                            runOnUiThread(() -> {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        } else {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseCancelled", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });


                // mainCard repeats premiumCard's handler exactly, so a change to one must be
                // copied to the other.
                mainCard.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            clickedFlag[0] = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppConsumableDoneClicked", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseStarted", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (FeatureChecks.usesCheckoutFlow(MainActivity.this)) {
                                CheckoutManager checkoutManager = new CheckoutManager(getSharedPreferences(getPackageName(), MODE_PRIVATE));
                                checkoutManager.startPurchase(MainActivity.this, (success, message) -> handlePurchaseResult(dialog, success, message));
                            } else {
                                InAppPurchaseHelper inAppPurchaseHelper = new InAppPurchaseHelper(MainActivity.this, MainActivity.this);
                                inAppPurchaseHelper.purchase(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");
                            }
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                    private void handlePurchaseResult(Dialog dialog, boolean success, String message) {
                        if (success) {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseSuccess", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(() -> {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        } else {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseCancelled", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });


                // A null, empty or "0" offer leaves the dialog built but never shown, so neither
                // card can be tapped.
                if (!(ApiHelper.premiumOffer == null || ApiHelper.premiumOffer.isEmpty() || ApiHelper.premiumOffer.equals("0"))) {
                    dialog.show();
                }
                // Attached after show, but it still covers every dismissal, because none can
                // happen before this code finishes on the main thread. Only a close without a
                // purchase tap logs fullAppPopupDismissed.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        try {
                            if (!clickedFlag[0]) {
                                Bundle bundle = new Bundle();
                                bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("fullAppPopupDismissed", bundle);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        try {

            // Wraps the base context with the saved language before any resources load. This reads
            // languageset from the default preferences file, while onCreate reads the key from the
            // package-named file; the two files are separate.
            super.attachBaseContext(LocaleContextWrapper.wrap(base, Locale.forLanguageTag(PreferenceManager.getDefaultSharedPreferences(base).getString("languageset", "en"))));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    void startPremiumPurchase(String whichFrom)
    {
        try
        {

            // Records where the purchase came from before opening the premium screen; this local
            // prefs hides the field of the same name.
            SharedPreferences prefs = getSharedPreferences(getPackageName(),MODE_PRIVATE);
            prefs.edit().putString("PremiumBuyFrom","BuyPremiumIntentMainActivity").apply();

            NavigationHelper.openPremium(this);
        } catch(Exception e){e.printStackTrace();}
    }
    /**
     * Sets adsEnabled from adCounter and opens the video list 10 ms later. Unlike openArticlePage,
     * it ignores ApiHelper.adsDisabled and the push origin; the only rule is that a counter
     * divisible by 3 turns ads off. Callers pass fromPush as tag and fromLink as sliding.
     */
    public void openVideoPage(final String code, final String name, final boolean tag,boolean sliding)
    {
        try
        {
            Log.d("itemopen","the code is: "+code);
            Log.d("itemopen","the effect_name is: "+name);
            try
            {
                // Example: adCounter 5 turns ads on and leaves 6; the next call sees 6, turns ads
                // off and leaves 7.
                if (adCounter%3 ==0)
                {
                    adsEnabled =false;// disabled

                } else {
                    try {
                        adsEnabled = true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adCounter=adCounter+1;
            } catch(Exception e){e.printStackTrace();}



            (new Handler()).postDelayed(delayedRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    Log.d("showads","on going to video list page ");
                    try
                    {
                        // The extras carry the category code and name along with the two flags;
                        // the posted runnable is also kept in delayedRunnable.
                        Intent intent = new Intent(MainActivity.this, SecondMainActivity.class);
                        intent.putExtra("videofragment",true);
                        intent.putExtra("code",code);
                        intent.putExtra("name",name);
                        intent.putExtra("sliding",sliding);
                        intent.putExtra("tag",tag);
                        startActivity(intent);
                    } catch (Exception e){e.printStackTrace();}
                }
            },10);
        } catch(Exception e){e.printStackTrace();}
    }

    /**
     * Schedules an hourly job whose runs start on the hour, under a unique name with KEEP, so an
     * existing schedule is left alone. onCreate calls it once, guarded by allNotifyWorkScheduled.
     */
    public void scheduleOnboardingWork() {
        Calendar currentTimeCalendar = Calendar.getInstance();
        Calendar nextHourCalendar = (Calendar) currentTimeCalendar.clone();
        nextHourCalendar.set(Calendar.MINUTE, 0);
        nextHourCalendar.set(Calendar.SECOND, 0);
        nextHourCalendar.set(Calendar.MILLISECOND, 0);
        // Example: at 14:37:20 the next hour is 15:00:00, 22 min 40 s away. toMinutes truncates
        // that to 22, so the first run can come up to a minute early.
        nextHourCalendar.add(Calendar.HOUR_OF_DAY, 1);

        long currentTimeMillis = currentTimeCalendar.getTimeInMillis();
        long nextHourTimeMillis = nextHourCalendar.getTimeInMillis();
        long initialDelayMillis = nextHourTimeMillis - currentTimeMillis;

        PeriodicWorkRequest workRequest = new PeriodicWorkRequest
                .Builder(OnboardingNotifications.class, 1, TimeUnit.HOURS)
                .setInitialDelay(TimeUnit.MILLISECONDS.toMinutes(initialDelayMillis), TimeUnit.MINUTES)
                .build();

        WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork(
                "OnboardingNotificationWork",
                ExistingPeriodicWorkPolicy.KEEP,
                workRequest
        );
    }

    /**
     * Switches the app locale only when the current locale differs from the target and its
     * language is English; a device already in any other language is left alone. Example: current
     * en-US with target fr switches, while current de with target fr does nothing.
     * Locale.setDefault changes the default for the whole process, and the SimpleDateFormat calls
     * here use that default. onCreate calls this before super.onCreate, and only for non-English
     * saved languages.
     */
    public void applyLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();

            // Get current locale from configuration
            Locale currentLocale = getPrimaryLocale(configuration);

            // A null current locale, from getPrimaryLocale failing, also leaves everything
            // unchanged.
            if (currentLocale != null && !currentLocale.equals(locale)) {
                // Only switch when the current language is English
                if (currentLocale.getLanguage().equals(new Locale("en").getLanguage())) {
                    Locale.setDefault(locale);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Use per-app locale for API 33+
                        LocaleManager localeManager = context.getSystemService(LocaleManager.class);
                        // On API 33 and above the per-app locale is set through LocaleManager;
                        // older versions update the resources configuration in place.
                        if (localeManager != null) {
                            localeManager.setApplicationLocales(new LocaleList(locale));
                        }
                    } else {
                        // Use legacy config update for API < 33
                        Configuration newConfig = new Configuration(configuration);
                        newConfig.setLocales(new LocaleList(locale));
                        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up this package under packages to get its acd_name, then reads that key under acd and
     * saves its string as acdValue. Example:
     * {"packages":{"<pkg>":{"acd_name":"k"}},"acd":{"k":"v"}} saves v. A missing packages or acd
     * object throws and is caught; a missing package entry or key leaves the old value. onCreate
     * calls this at most once a day and only when online.
     */
    public void fetchAcdValue() {
        try {
            String urlExt = "https://content.example/ACD/live-coach-acd.json"+apiHelper.getQueryParams(MainActivity.this);


            // A separate client with a 60 second timeout, unlike the other fetches, which use
            // apiHelper's shared client.
            AsyncHttpClient client = new AsyncHttpClient();
            // time out after 60 seconds
            client.setTimeout(60000);
            client.get(urlExt, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {
                        // Parse the response as string
                        String response = new String(responseBody);

                        // Parse JSON data
                        JSONObject jsonObject = new JSONObject(response);

                        // Get the 'packages' and 'acd' objects from the JSON
                        JSONObject packagesObject = jsonObject.getJSONObject("packages");
                        JSONObject acdObject = jsonObject.getJSONObject("acd");

                        // Step 1: Check if the package name exists in 'packages'
                        if (packagesObject.has(MainActivity.this.getPackageName())) {
                            // Step 2: Get the 'acd_name' from the corresponding package
                            JSONObject packageDetails = packagesObject.getJSONObject(MainActivity.this.getPackageName());
                            String acdName = packageDetails.getString("acd_name");

                            // Step 3: Check if 'acd_name' exists in 'acd' and fetch its value
                            if (acdObject.has(acdName)) {
                                String acdValue = acdObject.getString(acdName);

                                // Store the 'acd' value in SharedPreferences
                                MainActivity.this.getSharedPreferences(MainActivity.this.getPackageName(), MODE_PRIVATE)
                                        .edit().putString("acdValue", acdValue).apply();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                        error) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Saves the raw response as notificationListData before parsing, so even a body that is not
     * JSON is stored. The first time a non-empty notifications array arrives while
     * appInstalledDate is unset, the current time is saved there. That key therefore records the
     * first successful fetch and is never overwritten here.
     */
    public void fetchNotifications() {
        try {
            String urlExt = "https://push.example/api/notifications"+apiHelper.getQueryParams(this);

            Log.d("OnboardingNotifications","notification: "+(urlExt));
            apiHelper.getHttpClient().get(this, urlExt, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {
                        String data = new String(responseBody);

                        SharedPreferences prefs = MainActivity.this.getSharedPreferences(MainActivity.this.getPackageName(), MODE_PRIVATE);
                        prefs.edit().putString("notificationListData",data).apply();

                        JSONObject jsonResponse = new JSONObject(data);
                        JSONArray notificationsArray = jsonResponse.optJSONArray("notifications");

                        if (notificationsArray != null && notificationsArray.length() > 0) {
                            String installDate = prefs.getString("appInstalledDate", null);

                            if (installDate == null) {
                                // Stored as yyyy-MM-dd HH:mm:ss, the same pattern onCreate uses to
                                // parse fullAppConsumablePurchaseDate.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                String currentDate = sdf.format(new Date());
                                prefs.edit().putString("appInstalledDate", currentDate).apply();
                            }
                        }

                        Log.d("afwefawe","data is: "+data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                        error) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Saves the raw response body as courseVisibility without checking it; a failed request leaves
     * the old value. The query adds appname=list again after the app parameters.
     */
    public void fetchCourseVisibility() {
        try {
            String urlExt = "https://apps.example/app-console/get-learn-series-apps-list-api.php?appname=list";
            urlExt+=apiHelper.getAppQueryParams(MainActivity.this);
            urlExt =urlExt+"&appname=list";
            Log.d("afwefawe","courses: "+urlExt);
            apiHelper.getHttpClient().get(this, urlExt, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {
                        String data = new String(responseBody);


                        SharedPreferences prefs = MainActivity.this.getSharedPreferences(MainActivity.this.getPackageName(), MODE_PRIVATE);
                        prefs.edit().putString("courseVisibility",data).apply();

                        Log.d("afwefawe","data is: "+data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                        error) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up one in-app product: the lifetime id from prefs, or a fixed default. On success it
     * stores the product's formatted price and its price in micros, both in ApiHelper statics and
     * in prefs. It is called from onBillingSetupFinished, after onCreate has assigned prefs.
     */
    public void queryProductPrices() {
        try {
            ApiHelper.lifetimePremiumId= prefs.getString("lifeTime_premiumId","rstream_premium__iap_ios3");
            ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder().setProductId(ApiHelper.lifetimePremiumId).setProductType("inapp").build()
            );

            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

            if (billingClient != null) {
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();

                                if (productDetailsList != null) {
                                for (ProductDetails productDetails : productDetailsList) {

                                        if (productDetails.getOneTimePurchaseOfferDetails() != null) { // Check for in-app pricing
                                            String productId= productDetails.getProductId();
                                            String priceWithCurrency = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                            // Micros are millionths of the currency unit, so
                                            // 4990000 stands for 4.99.
                                            String priceMicros=(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()+"");

                                            if (productId.equals(ApiHelper.lifetimePremiumId)) {
                                                ApiHelper.premiumPrice=priceWithCurrency;
                                                // The price is stored under the key monthlyPrice, so
                                                // anything that reads this price must use that key.
                                                prefs.edit().putString("monthlyPrice",priceWithCurrency).apply();
                                                ApiHelper.priceMacro=priceMicros;
                                                prefs.edit().putString("price_macro",priceMicros).apply();
                                            }
                                        }
                                   }
                                }

                            }
                        }
                    });
            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Receives the immediate-update result for request code 167 along with any other result;
     * nothing is done beyond super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    /**
     * Handles back in two families. For four listed packages the diet list is the home tab; for
     * all others it is newTrackHomeFragment. From home, back shows the exit dialog; from one of
     * the other main tabs it returns to home; anywhere else it does the default back action. Each
     * test checks both the bottom bar and the drawer because only one of them is visible.
     */
    @Override
    public void onBackPressed() {

        try {
            Log.d("backitem","inside top exitAttempeted : "+exitAttempted);
            // These apps use the diet list as their home tab
            if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts")
                    || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {

                // On the first press on home, exitAttempted is set and the dialog is posted; the
                // next press on home takes the direct branch below.
                if ((bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) && !exitAttempted) {
                    Log.d("backitem","inside first");
                    exitAttempted=true;
                    delayedRunnable = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                showExitDialog();
                            } catch (Exception e){e.printStackTrace();}
                        }
                    };
                    try {
                        (new Handler()).postDelayed(delayedRunnable, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (bottomNav.getSelectedItemId() == R.id.articleRead
                        || bottomNav.getSelectedItemId() == R.id.communityFragment
                        || bottomNav.getSelectedItemId() == R.id.newHome
                        || bottomNav.getSelectedItemId() == R.id.settingsFragment2
                        || navigationView.getMenu().findItem(R.id.articleRead).isChecked()
                        ||navigationView.getMenu().findItem(R.id.communityFragment).isChecked()
                        ||navigationView.getMenu().findItem(R.id.newHome).isChecked()
                        ||navigationView.getMenu().findItem(R.id.settingsFragment2).isChecked())
                {
                    // Returns to the diet list in both menus and in the NavController, so all
                    // three stay in step.
                    Log.d("backitem","inside second");
                    bottomNav.setSelectedItemId(R.id.dietListFragment);
                    navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                    navigator.navigate(R.id.dietListFragment, null);
                }else if (bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked())
                {
                    Log.d("backitem","inside fourth");
                    try {
                        showExitDialog();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    // Any destination that is not one of the main tabs uses the default back
                    // behavior.
                    Log.d("backitem","inside third");
                    super.onBackPressed();

                }
            } else {
                if ((bottomNav.getSelectedItemId() == R.id.newTrackHomeFragment
                        || navigationView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked()) && !exitAttempted) {
                    Log.d("backitem","inside first");
                    exitAttempted=true;
                    delayedRunnable = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                showExitDialog();
                            } catch (Exception e){e.printStackTrace();}
                        }
                    };
                    try {
                        (new Handler()).postDelayed(delayedRunnable, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (getPackageName().equals("baby.led.weaning.cookbook") && (bottomNav.getSelectedItemId() == R.id.newHome
                        || bottomNav.getSelectedItemId() == R.id.dietListFragment
                        || bottomNav.getSelectedItemId() == R.id.babyLed
                        ||navigationView.getMenu().findItem(R.id.newHome).isChecked()
                        ||navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()
                        ||navigationView.getMenu().findItem(R.id.babyLed).isChecked())){


                    // For this one package, back from the baby-led tab or the other main tabs
                    // leads home.
                    Log.d("backitem","inside second baby");
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navigator.navigate(R.id.newTrackHomeFragment, null);
                }
                else if (navigationView.getMenu().findItem(R.id.onBoardingMainActivity) != null
                        && (bottomNav.getSelectedItemId() == R.id.newHome
                        || bottomNav.getSelectedItemId() == R.id.dietListFragment
                        || bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity
                        ||navigationView.getMenu().findItem(R.id.newHome).isChecked()
                        ||navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()
                        ||navigationView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())){


                    // This branch applies only while the drawer menu still has the onboarding
                    // item; findItem returns null otherwise, which the first test checks.
                    Log.d("backitem","inside second");
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navigator.navigate(R.id.newTrackHomeFragment, null);
                } else if (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment
                        || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked())
                {
                    Log.d("backitem","inside second");
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navigator.navigate(R.id.newTrackHomeFragment, null);
                } else if (bottomNav.getSelectedItemId() == R.id.newTrackHomeFragment
                        || navigationView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked())
                {
                    // Reached on home once exitAttempted is already true.
                    Log.d("backitem","inside fourth");
                    try {
                        showExitDialog();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    Log.d("backitem","inside third");
                    super.onBackPressed();

                }

            }
        }catch (Exception e){
            // Any throw in the checks above ends here and falls back to the default back action.
            // One example is isChecked on an item that onCreate removed from the drawer menu, so
            // that findItem returned null.
            e.printStackTrace();
            Log.d("backitem","inside catch: "+e.getMessage());
            super.onBackPressed();
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The activity is built again on every configuration change, so the layout, its
            // navigation host and the fields that hold its views all come from onCreate anew.
            recreate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // recreate only schedules the rebuild, so this line still runs on the old instance; the
        // new instance reads the flag again in onCreate.
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the whole screen in one pass. Theme and locale come before super.onCreate so the
     * first inflation uses them. The navigation views must be picked before setupNavigation and
     * the menu trims. Link routing, intro screens, the splash task and paywall launches come last,
     * because they read the menus and counters settled earlier. Most steps sit in their own try,
     * so one failure does not stop the rest, but a step that throws leaves its fields unset for
     * the steps after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setTheme must come before super.onCreate and setContentView to affect the inflated
        // views. The premiumapp value here is the one left by the last run, since it is recomputed
        // further down.
        try {
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false))
                setTheme(R.style.Base_Theme_JuneDesignPremium);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The locale is applied before super.onCreate so the first inflation uses it. English is
        // skipped, and applyLocale itself only switches away from an English locale.
        try {
            String savedLang = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
            Locale selectedLocale = Locale.forLanguageTag(savedLang);
            if (!savedLang.equals("en")) {
                applyLocale(this, selectedLocale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        // EdgeToEdge lets content draw behind the system bars; NavHeightInsetsListener adds the
        // padding back once the bottom bar is measured.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main_fragmented);
        Log.d("pageOpen", "Mainactivity");

    try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);

        final int verCode = pInfo.versionCode;

        // Example: with installed versionCode 57 and nothing stored (0), the check runs. Once
        // handleUpdateState has stored 57, later launches of this version skip it and leave
        // updateManager null.
        if (this.getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("updateVersionCode", 0) != verCode) {

            updateManager = AppUpdateManagerFactory.create(this);
            updateManager.getAppUpdateInfo().addOnSuccessListener(result -> handleUpdateState(verCode, result));
        }
        } catch (Exception e) {e.printStackTrace();}

        cancelNotification();

        try {
            // Cleared every time the main screen is created.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
        }catch (Exception e){e.printStackTrace();}

        String fromCardView = "";

        Log.d("InstalledDate",""+getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("appInstalledDate","haha"));

            // Runs once per install: the flag is cleared first, then the user is marked for the
            // new assistant or as premium, based on the four paid flags. ConsumablePremiumFullApp
            // is still the last run's value at this point, since it is recomputed below.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("makeOldUserPurchaseCheck",true)){
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("makeOldUserPurchaseCheck",false).apply();
                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) &&
                        !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) &&
                        !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) &&
                        !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp",false)) {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("newAssistantParameter",true).apply();
                } else {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("assistantNewPremium",true).apply();
                }
            }

        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Ads start only when the remote showAds flag is on and none of the five paid flags is
            // set. Initialization waits 3 s and then runs off the main thread.
            if (getSharedPreferences(getPackageName(),MODE_PRIVATE).getBoolean("showAds",false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                    && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("removeAdsPurchased",false)) {
                new Handler(Looper.getMainLooper())
                        .postDelayed(this::initMobileAdsAsync, 3_000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Re-derives the seven-day consumable from its stored purchase time on every open.
            // Example: a purchase 6 days 23 hours ago gives 6 whole days and stays premium; at 7
            // days 0 hours the count is 7 and both flags are cleared. An empty date also clears
            // premiumapp, including for buyers of other products, until restorePurchases or
            // handlePurchase set it again. A date that fails to parse throws and leaves both flags
            // as they were.
            String fullAppConsumablePurchaseDate = getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("fullAppConsumablePurchaseDate","");
            if (!fullAppConsumablePurchaseDate.equals("")) {
                // Define the date format
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                // Parse the date string into a Date object
                Date date = dateFormat.parse(fullAppConsumablePurchaseDate);

                // If parse returns null, the difference is measured from the epoch and is far
                // above 7 days.
                long diffInMillis = System.currentTimeMillis() - (date != null ? date.getTime() : 0L);
                // Convert milliseconds to days
                long diffInDays = diffInMillis / (24*60*60*1000);

                if (diffInDays<7){
                    getSharedPreferences(getPackageName(),Context.MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp",true).apply();
                    getSharedPreferences(getPackageName(),Context.MODE_PRIVATE).edit().putBoolean("premiumapp",true).apply();
                } else {
                    getSharedPreferences(getPackageName(),Context.MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp",false).apply();
                    getSharedPreferences(getPackageName(),Context.MODE_PRIVATE).edit().putBoolean("premiumapp",false).apply();
                }
            } else {
                getSharedPreferences(getPackageName(),Context.MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp",false).apply();
                getSharedPreferences(getPackageName(),Context.MODE_PRIVATE).edit().putBoolean("premiumapp",false).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The three schedulers share this try, and scheduleNewPremiumNotify has no try of its
            // own, so a throw there skips the other two and the premiumTaken update.
            scheduleNewPremiumNotify();
            schedulePremiumEveningNotify();
            scheduleStreakNotify();

            // premiumTaken mirrors the four paid flags as they stand after the consumable update
            // above.
            if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) &&
                    !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) &&
                    !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) &&
                    !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumTaken", false).apply();
            } else {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumTaken", true).apply();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A non-zero TempAppOpenedtime is an open count set aside by an earlier promoOneTime link.
        // It is copied back into appOpenedtime and the stash is cleared.
        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("TempAppOpenedtime",0)!=0){
            Log.d("deeplinkCheck","fromPromoOneTime- appOpenedTime " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime",0));
            int previousValue = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("TempAppOpenedtime",1);
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", previousValue).apply();
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("TempAppOpenedtime", 0).apply();
        }

        if (getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            String path = uri.getPath(); // Gets the path part of the URI
            Log.d("deeplinkCheck", "host: " + uri.getHost() + " , path: " + uri.getPath());
            // finish does not stop this onCreate, so the rest of it still runs on this instance
            // after the fresh MainActivity has been started.
            if (path != null && path.equals("/promoOneTime")) {
                Log.d("deeplinkCheck", "deeplink path matches: ");
                // Keep the real open count aside and restart as a first open
                int previousValue = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 1);
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", 1).apply();
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("TempAppOpenedtime", previousValue).apply();

                Intent newintent = new Intent(MainActivity.this, MainActivity.class);
                newintent.putExtra("fromPromoOneTime", true);
                startActivity(newintent);
                finish();
            }else if (path != null && path.equals("/privacyPage")){
                Log.d("deeplinkCheck", "deeplink path matches: ");
                // The privacy page opens on top while this screen carries on setting itself up.
                Intent privacyIntent = new Intent(MainActivity.this,PrivacyAndTerms.class);
                privacyIntent.putExtra("privacy","privacy");
                startActivity(privacyIntent);
            }
        }

        Log.d("deeplinkCheck", "appOpenedtime " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime",0));

        try {
            // These extras only write a flag or log analytics; they do not change navigation.
            if (getIntent().getBooleanExtra("enterFreeOnboarding", false)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("appOpened", true).apply();
            }

            if (getIntent().getBooleanExtra("fromEnterPremiumIntro", false)) {

                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language",Locale.getDefault().getLanguage());
                    bundle.putString("fromEnterPremium","Intro");
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("NotificationfromPremium",bundle);

                }catch (Exception e){
                    e.printStackTrace();
                }
                Log.d("enterintroPage","fromEnterPremiumIntro");
            }
            if (getIntent().getBooleanExtra("fromEnterPremiumHome", false)) {
                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language",Locale.getDefault().getLanguage());
                    bundle.putString("fromEnterPremium","Home");
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("NotificationfromPremium",bundle);

                }catch (Exception e){
                    e.printStackTrace();
                }
                Log.d("enterintroPage","fromEnterPremiumHome");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // If this throws, navigator stays null and every later navigator.navigate call throws inside
            // its surrounding try.
            navigator = Navigation.findNavController(this, R.id.main_content_fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("isphone", getResources().getBoolean(R.bool.is_phone) + "");
        if (!isPhone) {
            // Only larger screens get a drawer toggle; it is built without a toolbar and synced
            // once.
            drawerLayout = findViewById(R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(
                    this,
                    drawerLayout,
                    null,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close
            );
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
        }
        // The nav host view that gets the inset padding once the bottom bar is measured.
        View contentView = findViewById(R.id.main_content_fragment);


        try {

            int premiumBarDraw;
            // The listed packages always get premiumBarDraw 0, so they never receive the
            // premium-style bar. Other packages draw 0, 1 or 2, which shows that bar to non-premium
            // users on about 2 of every 3 opens. The draw is made again on every onCreate.
            if (getPackageName().equals("sing.songs.learn.singing") || getPackageName().equals("com.ixnonor.hairstyles") || getPackageName().equals("academy.learn.piano")|| getPackageName().equals("learn.crafts.diy.arts")|| getPackageName().equals("meditate.sleep.relax.app")|| getPackageName().equals("learn.ukulele.beginners")|| getPackageName().equals("learn.drums.beginners")|| getPackageName().equals("learn.knitting.Crochet.step") || getPackageName().equals("embroidery.design.app.tutorial")|| getPackageName().equals("jewellery.maker.making.tutorial") || getPackageName().equals("manga.anime.toon")|| getPackageName().equals("learning.guitar.chords") || getPackageName().equals("animedrawing.tutorial.stepbystep") || getPackageName().equals("baby.led.weaning.cookbook") || getPackageName().equals("learn.all.anime.drawing") || getPackageName().equals("com.ixnonor.hairstyles") || getPackageName().equals("com.ixnonor.haircare") || getPackageName().equals("men.hairstyle.haircut") || getPackageName().equals("makeup.app.artist.tips.tutorial") || getPackageName().equals("korean.skin.care.face.routine") || getPackageName().equals("com.ixnonor.beautyvideos") || getPackageName().equals("com.ixnonor.beautycare") || getPackageName().equals("men.grooming.tips.skincare") || getPackageName().equals("face.yoga.glowing.skin") || getPackageName().equals("short.hairstyles.steps") || getPackageName().equals("african.braids.hairstyle") || getPackageName().equals("easy.airfryer.recipes") || getPackageName().equals("beauty.skin.care.app"))
            {
                premiumBarDraw = 0;
            } else {
                Random r = new Random();
                premiumBarDraw = r.nextInt(3);
            }
            // The premium-style bar is shown to users with none of the four premium flags, and
            // only when premiumBarDraw is not 0.
            if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp",false) && premiumBarDraw != 0){

                // The premium-style set replaces the keto and plain sets, and only the view for
                // the current form factor is made visible.
                bottomNav = findViewById(R.id.nav_view_premium);
                navigationView = findViewById(R.id.navigation_view_premium);
                Log.d("fwefwea", "when premium isPhone: " + isPhone);

                if (isPhone) {
                    bottomNav.setVisibility(View.VISIBLE);
                } else {
                    navigationView.setVisibility(View.VISIBLE);
                }

                try {
                    if (isPhone) {
                        findViewById(R.id.nav_view_keto).setVisibility(View.GONE);
                        findViewById(R.id.nav_view).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.navigation_view_keto).setVisibility(View.GONE);
                        findViewById(R.id.navigation_view).setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }else {

                // Layout for the four packages whose home tab is the diet list. The community item
                // is removed unless showNewAndHot is true; it reads as false until some run stores
                // it, and SplashTask stores it from the splash response.
                if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                    try {
                        bottomNav = findViewById(R.id.nav_view_athul);
                        navigationView = findViewById(R.id.navigation_view_athul);

                        if (isPhone) {
                            bottomNav.setVisibility(View.VISIBLE);
                        } else {
                            navigationView.setVisibility(View.VISIBLE);
                        }

                        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.communityFragment);
                            } else {
                                navigationView.getMenu().removeItem(R.id.communityFragment);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                else if (getPackageName().equals("baby.led.weaning.cookbook")){
                    // The baby-led tab exists only for English; any other saved language removes
                    // it.
                    bottomNav = findViewById(R.id.nav_view_baby);
                    navigationView = findViewById(R.id.navigation_view_baby);

                    if (isPhone) {
                        bottomNav.setVisibility(View.VISIBLE);
                    } else {
                        navigationView.setVisibility(View.VISIBLE);
                    } if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en")) {
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.babyLed);
                        } else {
                        navigationView.getMenu().removeItem(R.id.babyLed);
                    }
                    }

                    if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.communityFragment);
                        } else {
                            navigationView.getMenu().removeItem(R.id.communityFragment);
                        }
                    }

                    Log.d("fwefwea","babyled view");
                }
                else if (getPackageName().equals("learn.all.anime.drawing") || getPackageName().equals("beauty.skin.care.app") || getPackageName().equals("com.ixnonor.haircare") || getPackageName().equals("learn.drums.beginners") || getPackageName().equals("learn.knitting.Crochet.step") || getPackageName().equals("embroidery.design.app.tutorial") || getPackageName().equals("sing.songs.learn.singing") || getPackageName().equals("jewellery.maker.making.tutorial") || getPackageName().equals("manga.anime.toon") || getPackageName().equals("learn.ukulele.beginners") || getPackageName().equals("learning.guitar.chords") || getPackageName().equals("com.ixnonor.hairstyles") || getPackageName().equals("makeup.app.artist.tips.tutorial") || getPackageName().equals("korean.skin.care.face.routine") || getPackageName().equals("com.ixnonor.beautyvideos") || getPackageName().equals("com.ixnonor.beautycare") || getPackageName().equals("men.grooming.tips.skincare")|| getPackageName().equals("face.yoga.glowing.skin")|| getPackageName().equals("short.hairstyles.steps")|| getPackageName().equals("african.braids.hairstyle")|| (getPackageName().equals("easy.airfryer.recipes") && (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "").equals("en")))|| getPackageName().equals("men.hairstyle.haircut")) {
                    // Sparkle layout. The air fryer package joins only when languageset is exactly
                    // en. Its default here is empty, so a language that was never saved keeps that
                    // package on the keto layout.
                    bottomNav = findViewById(R.id.nav_view_sparkle);
                    navigationView = findViewById(R.id.navigation_view_sparkle);

                    if (isPhone) {
                        bottomNav.setVisibility(View.VISIBLE);
                    } else {
                        navigationView.setVisibility(View.VISIBLE);
                    }

                    Log.d("itemName", "bottom navigation view");
                    Log.d("fwefwea","babyled view");

                }
                else {
                    // Every other package uses the keto set.
                    bottomNav = findViewById(R.id.nav_view_keto);
                    navigationView = findViewById(R.id.navigation_view_keto);

                    if (isPhone) {
                        bottomNav.setVisibility(View.VISIBLE);
                    } else {
                        navigationView.setVisibility(View.VISIBLE);
                    }

                    if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.communityFragment);
                        } else {
                            navigationView.getMenu().removeItem(R.id.communityFragment);
                        }
                    }

                    Log.d("fwefwea","keto view");
                }

                try {
                    if (isPhone) {
                        // The plain set is hidden in every non-premium case. The community removal
                        // below repeats earlier ones; removing an item that is already gone
                        // changes nothing.
                        findViewById(R.id.nav_view).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.navigation_view).setVisibility(View.GONE);
                    }


                    if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.communityFragment);
                        } else {
                            navigationView.getMenu().removeItem(R.id.communityFragment);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            try {
                // Posted so the bar has been measured before its height is read.
                bottomNav.post(() -> applyNavHeightPadding(contentView));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Must follow the view choice above, since it binds whichever bottomNav and
            // navigationView were found.
            setupNavigation();

        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Only three packages keep the search item.
            if (!(getPackageName().equals("com.ixnonor.beautyvideos") || getPackageName().equals("com.ixnonor.crafts") || getPackageName().equals("com.ixnonor.hairstyles"))) {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.searchFragment2);
                } else {
                    navigationView.getMenu().removeItem(R.id.searchFragment2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    try {

    Log.d("courseLangs","coursesSupported: "+getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs",""));
            // These four packages open on the diet list and lose the newTrackHomeFragment item.
            if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                bottomNav.setSelectedItemId(R.id.dietListFragment);
                navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.newTrackHomeFragment);

                } else {
                    navigationView.getMenu().removeItem(R.id.newTrackHomeFragment);
                }
                navigator.navigate(R.id.dietListFragment, null);
            }
            else if (getPackageName().equals("baby.led.weaning.cookbook")){
                Log.d("fwefwea","babyled");
                // This package opens on the baby-led tab.
                bottomNav.setSelectedItemId(R.id.babyLed);
                navigationView.getMenu().findItem(R.id.babyLed).setChecked(true);
                navigator.navigate(R.id.babyLed, null);
            }
        else if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en")) || ApiHelper.isCoursesDisabled()) {
            // The courses tab stays only when the saved language appears as a substring of
            // courseLangs and courses are not disabled. Example: courseLangs en,fr,pt with
            // languageset pt keeps the tab, while an empty courseLangs removes it for every
            // language.
            if (isPhone) {
                bottomNav.getMenu().removeItem(R.id.dietListFragment);
            } else {
                navigationView.getMenu().removeItem(R.id.dietListFragment);
            }
        }

        Log.d("OpeningPage",getIntent().getBooleanExtra("showCalorieTracker",false)+"");
        // The three assistant extras are checked in order, and only the first one set opens
        // NewAIActivity; this screen stays underneath.
        if(getIntent().getBooleanExtra("showCalorieTracker",false)){
            try {
                Log.d("OpeningPage", "main actviity");
                Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                intent.putExtra("openAIPage", true);
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (getIntent().getBooleanExtra("openNewAssistant",false)){
            Intent myIntent = new Intent(MainActivity.this,NewAIActivity.class);
            myIntent.putExtra("openTo","NewAssistant");
            startActivity(myIntent);
        } else if (getIntent().getBooleanExtra("showAssistantPage",false)){
            String assistantMessage = getIntent().getStringExtra("assistantMessage");
            Intent myIntent = new Intent(MainActivity.this, NewAIActivity.class);
            myIntent.putExtra("openTo", "NewAssistant");
            if (assistantMessage != null) {
                myIntent.putExtra("assistantMessage", assistantMessage);
            }
            startActivity(myIntent);
        }
    } catch (Exception e) {
        e.printStackTrace();
    }

        try{AppEventsLogger.newLogger(MainActivity.this).logEvent("Reached_Mainactivity");
        }catch (Exception e){e.printStackTrace();}


        // Neither com.ixnonor.ketorecipes nor learn.all.anime.drawing is in this list. Their cases
        // in the switch below are therefore reached only when the language is not English.
        if(!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en")
                || getPackageName().equals("com.recipes.cookingvideos") || getPackageName().equals("learn.instruments.free") || getPackageName().equals("learn.magic.trick") || getPackageName().equals("tasty.cake.recipe.book") || getPackageName().equals("boxing.training.timer.workout") || getPackageName().equals("rstream.scarf.hijabs") || getPackageName().equals("learn.languages.free") || getPackageName().equals("songs.music.videos.stream")
                        || getPackageName().equals("live.stream.games.esports") || getPackageName().equals("gameplay.guides.reviews.tips") || getPackageName().equals("comics.manga.reviews.toon") || getPackageName().equals("manga.comics.music.toon")
                         || getPackageName().equals("speak.spanish.learning.apps") || getPackageName().equals("learn.drawing.tattoos")|| getPackageName().equals("outfit.planner.ideas.fashion")
                || getPackageName().equals("short.hairstyles.steps")
                || getPackageName().equals("diy.recycled.craft.ideas")
                ||
                    getPackageName().equals("cocktails.mixed.drinks") || getPackageName().equals("com.ixnonor.travel") || getPackageName().equals("watch.memes.funny.videos") ||
                        getPackageName().equals("book.summaries.read.novel") || getPackageName().equals("draw.anime.girl.ideas") || getPackageName().equals("car.racing.videos.bike") ||
                        getPackageName().equals("learn.draw.princess.step") || getPackageName().equals("speak.learn.french.apps") || getPackageName().equals("guided.meditation.for.work") ||
                        getPackageName().equals("app.guided.meditation.focus") || getPackageName().equals("com.ixnonor.booksummaries") || getPackageName().equals("speak.learn.korean.apps") ||
                        getPackageName().equals("ketorecipes.vegetarian") || getPackageName().equals("learn.japanese.language.speak") || getPackageName().equals("salad.recipes.weightloss") ||
                        getPackageName().equals("yoga.weightloss.workout") || getPackageName().equals("funny.animal.videos") || getPackageName().equals("healthy.recipes.mealplans") || getPackageName().equals("jump.rope.training") ||
                        getPackageName().equals("kitty.funny.cat.videos") || getPackageName().equals("dance.weightloss.workout") || getPackageName().equals("learn.english.speaking.today") ||
                        getPackageName().equals("dance.workouts.cardio.aerobic") || getPackageName().equals("low.carb.weightloss.plan") || getPackageName().equals("aerobics.workout.weightloss") ||
                        getPackageName().equals("workout.for.women.female.fitness") || getPackageName().equals("com.ixnonor.crockpotrecipes") || getPackageName().equals("home.diy.idea") || getPackageName().equals("easyworkout.workoutforwomen.homegym.beginnerexercise")||getPackageName().equals("summaries.self.help.books")|| getPackageName().equals("comics.toon.superheros.daily")|| getPackageName().equals("draw.glow.mandalas") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("com.ixnonor.lifehacks"))
        {

            // In this case the search item is removed again, whatever the earlier rule decided.
            try {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.searchFragment2);
                } else {
                    navigationView.getMenu().removeItem(R.id.searchFragment2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                switch (getPackageName()){
                    // Keeps the article tab only for the five listed languages; for example, fr
                    // keeps it and de removes it.
                    case "com.ixnonor.ketorecipes":if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ru") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("es") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("pl")) {
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.articleRead);
                        } else {
                            navigationView.getMenu().removeItem(R.id.articleRead);
                        }
                    } break;
                    case "learn.all.anime.drawing":
                        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("th") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr")) {
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.articleRead);
                        } else {
                            navigationView.getMenu().removeItem(R.id.articleRead);
                        }
                    } break;
                     // Every other package that reaches this block loses the article tab.
                     default:

                    if (isPhone) {
                        bottomNav.getMenu().removeItem(R.id.articleRead);
                    } else {
                        navigationView.getMenu().removeItem(R.id.articleRead);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        try {
            // The grouping tab stays only when groupingDatas is JSON whose home.groups holds at
            // least one entry. Example: {"home":{"groups":[]}} removes it, and so does an empty
            // string; text that is not JSON throws and leaves the tab.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("groupingDatas", "").equals("")) {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.groupingFragment);
                } else {
                    navigationView.getMenu().removeItem(R.id.groupingFragment);
                }
            } else {
                JSONObject jsonObject = new JSONObject(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("groupingDatas", ""));
                if (jsonObject.has("home")) {
                    if (jsonObject.getJSONObject("home").has("groups")) {
                        if (jsonObject.getJSONObject("home").getJSONArray("groups").length() <= 0) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.groupingFragment);
                            } else {
                                navigationView.getMenu().removeItem(R.id.groupingFragment);
                            }
                        }
                    } else {
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.groupingFragment);
                        } else {
                            navigationView.getMenu().removeItem(R.id.groupingFragment);
                        }
                    }
                } else {
                    if (isPhone) {
                        bottomNav.getMenu().removeItem(R.id.groupingFragment);
                    } else {
                        navigationView.getMenu().removeItem(R.id.groupingFragment);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (getIntent().getBooleanExtra("fromCourseSelect",false)){
            // Opens the course list tab when the screen is reached from course selection.
            bottomNav.setSelectedItemId(R.id.dietListFragment);

            navigator.navigate(R.id.dietListFragment, null);
            navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
            navigator.navigate(R.id.dietListFragment,null);
            Log.d("afawefaw","inside bottom");
        }

        try {
            // Any of the three one-time extras makes this open count as a first launch for the
            // intro check below.
            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation",false)){
                isFirstLaunch = true;
            }
            if (getIntent().getBooleanExtra("fromOneTimeArticle",false)){
                isFirstLaunch = true;
            }
            if (getIntent().getBooleanExtra("fromPromoOneTime",false)){
                isFirstLaunch = true;
            }

            // Every onCreate adds one, including the rebuild from recreate() in
            // onConfigurationChanged and the restarted instance after a promo link.
            int count = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0);
            count++;
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", count).apply();
            Log.d("adsCheck", "removeAdsPurchased: "+getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("removeAdsPurchased",false));

            Log.d("appopenedCheck","count: "+getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));


            // The intro screen needs a first launch, a network connection, introductoryshow on and
            // premiumapp off.
            if (isFirstLaunch && isOnline(MainActivity.this) && getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("introductoryshow", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false)) {
                try {

                    boolean purchased = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false);
                    boolean monthlySubscribed = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false);
                    boolean sixMonthSubscribed = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false);
                    boolean consumablePremiumFullApp = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false);

                    // Logical OR of all conditions
                    boolean isPremium = purchased || monthlySubscribed || sixMonthSubscribed || consumablePremiumFullApp;

                    int openCount = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0);
                    // openCount has already been incremented for this open. The intro screen is shown
                    // only when openCount is 1, 2 or 5, because 3, 4 and every count from 6 upward
                    // fail the test.
                    if (!isPremium && !(openCount >= 3 && openCount != 5)) {
                        final Intent intent;
                        // PlayActivityIntro is the default; either PaywallFlags check switches to
                        // PaywallActivityIntro.
                        if (!((PaywallFlags.prefersIntroPaywall(MainActivity.this) || PaywallFlags.allowsIntroPaywall(MainActivity.this)))) {
                            intent = new Intent(MainActivity.this, PlayActivityIntro.class);
                        } else {
                            intent = new Intent(MainActivity.this, PaywallActivityIntro.class);
                        }
                        if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                            intent.putExtra("fromOneTimeNotifiacation", true);
                        }
                        if (getIntent().getBooleanExtra("fromOneTimeArticle", false)) {
                            intent.putExtra("fromOneTimeArticle", true);
                        }
                        // The intro starts on top of this screen, which keeps running the
                        // remaining steps.
                        startActivity(intent);

                        try {

                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("oneTimeNotificationOpened", bundle);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("introductoryshow", false)) {
                // Cleared after the intro check, so this open still counted as a first launch
                // there.
                isFirstLaunch = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        appPackage = getPackageName();
        try {
            // getStringExtra can return null even when hasExtra is true; the link routing below
            // tests for null before each use.
            if (getIntent().hasExtra("link")) {
                link = getIntent().getStringExtra("link");

            }

            Log.d("shareitems", link + " is link ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (getIntent().hasExtra("tag")) getIntent().getStringExtra("tag");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // prefs is set only here, after all the code above that read preferences directly.
            prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Pending purchases are enabled for one-time products, and this activity is the
            // purchases listener, so new purchases reach onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .build())
                    .setListener(this)
                    .build();

            // Start connection
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Response code 0 is OK, and only then are owned purchases and prices fetched;
                    // a failed setup or a later disconnect runs neither.
                    if (billingResult.getResponseCode() == 0) {
                        try {
                            checkPurchases(MainActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {

                            queryProductPrices();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
        catch (Exception e){e.printStackTrace();}

        try {
            createNotificationChannels();
        }catch (Exception e){e.printStackTrace();}


        Tracker tracker = null;

        try{
            // If this fails, tracker stays null and ApiHelper is still built with it.
            tracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();}
        catch (Exception e){e.printStackTrace();}


        try {
            analytics = FirebaseAnalytics.getInstance(this);}
        catch (Exception e){e.printStackTrace();}

        try {
            // Only built when null, so one ApiHelper serves this instance; a recreated activity
            // gets a new one.
            if (apiHelper == null) apiHelper = new ApiHelper(this, tracker, analytics);}
        catch (Exception e){e.printStackTrace();}

        try {
            // This has its own try, so a null apiHelper left by a failed constructor is caught
            // here.
            apiHelper.start();}
        catch (Exception e){e.printStackTrace();}

        try {
            // Needs apiHelper for its query parameters; if apiHelper is null, the exception is
            // caught inside.
            fetchAppLanguages();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Runs at most once per calendar day. The date is saved even when offline, so an
            // offline first open skips the fetch until the next day.
            String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            String lastCalledDate = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("dexLastCalledDate", "");
            if (!currentDate.equals(lastCalledDate)) {
                Log.d("dexUrl", "not equal");

                if (isOnline(this)) {
                    fetchAcdValue();
                }
                getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putString("dexLastCalledDate",currentDate).apply();
            }
        }catch (Exception e){e.printStackTrace();}


        try {
            if(isOnline(this)) {

                // Fetched when nothing is stored yet, and after that on the first online open of
                // each day. The day's seed is saved before the call, so a failed fetch is not
                // retried that day.
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseVisibility", "").equals("")) {
                    fetchCourseVisibility();
                } else {
                    Date toDate = Calendar.getInstance().getTime();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String visibilityDate = simpleDateFormat.format(toDate);

                    if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("CourseVisibleSeed", "").equals(visibilityDate)) {
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("CourseVisibleSeed", visibilityDate).apply();
                        fetchCourseVisibility();
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}

        try {
            // The hourly onboarding job is scheduled once per install.
            if (!getSharedPreferences(getPackageName(),MODE_PRIVATE).getBoolean("allNotifyWorkScheduled",false)) {
            scheduleOnboardingWork();

                getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putBoolean("allNotifyWorkScheduled",true).apply();
            }

            if (isOnline(MainActivity.this)){


                // Same pattern as course visibility: fetch when nothing is stored, otherwise once
                // per day with the seed saved first.
                if (getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("notificationListData","").isEmpty()) {
                    fetchNotifications();
                }else {
                    Date toDate = Calendar.getInstance().getTime();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String notificationListDate = simpleDateFormat.format(toDate);

                    if (!getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("NotificationListSeed","").equals(notificationListDate)){
                        getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putString("NotificationListSeed",notificationListDate).apply();
                        fetchNotifications();
                    }
                }
            }}catch (Exception e){e.printStackTrace();}

        try {
            if(isOnline(this)) {

                // Only one package fetches the aerobic language list.
                if (getPackageName().equals("learn.dance.move.step")) {
                    fetchAerobicLanguages();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // This runs once per install. "subscribed" is written before the topicId call, so a
            // throw in that last subscribeToTopic call is not repeated later. The language part is fixed at the
            // first run and kept in subscribedTopic.
            if (!prefs.getBoolean("subscribed", false)) {

                // Subscribes to two fixed broadcast topics first, then to a topic for this package
                // and language, which is recorded in subscribedTopic. The plain package topic is
                // dropped.
                FirebaseMessaging.getInstance().subscribeToTopic("all");
                FirebaseMessaging.getInstance().subscribeToTopic("apppromotion");
                // Example: package com.ixnonor.travel with language en gives
                // "com.ixnonor.travel_en".
                FirebaseMessaging.getInstance().subscribeToTopic(getPackageName() + "_" + prefs.getString("languageset", "en"));
                prefs.edit().putString("subscribedTopic", getPackageName() + "_" + prefs.getString("languageset", "en")).apply();
                FirebaseMessaging.getInstance().unsubscribeFromTopic(getPackageName());
                // The SIM country topic uses ApiHelper.simCountryCode as it stands at this point.
                FirebaseMessaging.getInstance().subscribeToTopic("sim_" + ApiHelper.simCountryCode);

                SharedPreferences.Editor editor;
                editor = prefs.edit();
                editor.putBoolean("subscribed", true);
                editor.apply();


                FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(ApiHelper.topicId));

            }
        }
        catch (Exception e) {e.printStackTrace();}

        try {
            // This call is made right after startConnection without waiting for setup;
            // restorePurchases also runs from onBillingSetupFinished through checkPurchases.
            restorePurchases();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{ApiHelper.logEvent("Main Activity", "started", "", true);}catch (Exception e){e.printStackTrace();}

        // Show the welcome paywall once to users without premium
        try {
            // The welcome paywall shows once per install, because WelcomePaywallShown is written
            // before the delayed open. It is skipped for paid users and when the remote paywall
            // flag is off.
            SharedPreferences showPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            boolean showRevenueCatPaywall = showPrefs.getBoolean("ShowRevenuecatPaywall", false);
            boolean alreadyShown = showPrefs.getBoolean("WelcomePaywallShown", false);
            boolean isPurchased = showPrefs.getBoolean("purchased", false) || showPrefs.getBoolean("monthlySubscribed", false) || showPrefs.getBoolean("sixMonthSubscribed", false) || showPrefs.getBoolean("ConsumablePremiumFullApp", false);
            if (showRevenueCatPaywall && !alreadyShown && !isPurchased) {
                showPrefs.edit().putBoolean("WelcomePaywallShown", true).apply();
                new Handler(Looper.getMainLooper()).postDelayed(() -> openPaywall(), 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getIntent().getStringExtra("home");
        }catch (Exception e){e.printStackTrace();}

        // Routes the link extra by substring, and the first match wins, so /articles is tested
        // before /article/ and /PageArticle before either article route. Most routes also log an
        // analytics event naming the destination.
        String categories = "";
        try {
            if (link != null && link.contains("/articles")){
                openArticlePage("",true);

                try{

                    Bundle bundle = new Bundle();
                    bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationArticlesOpened",bundle);
                }catch (Exception e){e.printStackTrace();}
            }
            else if (link != null && link.contains("/courses/")){
                // The course list opens only when the saved language is listed in courseLangs;
                // otherwise the link falls back to home.
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"))) {
                    bottomNav.setSelectedItemId(R.id.dietListFragment);
                    navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                    navigator.navigate(R.id.dietListFragment, null);

                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationCourseOpened",bundle);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navigator.navigate(R.id.newTrackHomeFragment, null);

                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationHomePageOpened",bundle);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            else if (link != null && link.contains("/homePage")){
                bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                navigator.navigate(R.id.newTrackHomeFragment, null);

                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationHomePageOpened",bundle);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else if (link != null && link.contains("/PageArticle")){
                bottomNav.setSelectedItemId(R.id.articleRead);
                navigationView.getMenu().findItem(R.id.articleRead).setChecked(true);
                navigator.navigate(R.id.articleRead, null);

                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationArticlPageOpened",bundle);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else if (link != null && link.contains("/fullAppConsumable")){
                showPremiumDialog();

                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("fullAppConsumableDeeplink",bundle);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else if (link != null && link.contains("/article/")){
                String articleUrl = "";
                try{
                    articleUrl = link.split("article/")[1];
                }catch (Exception e){e.printStackTrace();}


                if (articleUrl != null){
                    if (!articleUrl.isEmpty()){
                        openArticlePage(articleUrl,true);
                    } else {
                        openArticlePage("",true);
                    }
                } else {
                    openArticlePage("",true);
                }

                try{

                    Bundle bundle = new Bundle();
                    bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationArticleOpened",bundle);
                }catch (Exception e){e.printStackTrace();}
            }
            else if (link != null && link.contains("/hotAndNew")){
               try {
                   Intent intent = new Intent(MainActivity.this, CommunityActivity.class);
                   startActivity(intent);
               }catch (Exception e){
                   e.printStackTrace();
               }

            }
            else if (link != null && !link.isEmpty() && link.contains("shared-links.example")){
                // Links on the shared-links host choose by path: tags, category, video, and
                // otherwise handleDeepLink. The tags and category tests have no trailing slash,
                // but the split needs one, so a link ending in /tags throws and the outer catch
                // skips the rest of the routing.
                if (link.contains("/tags")){
                    // Example: .../tags/easy%20knits decodes to easy knits, which is used as both
                    // code and name, with fromPush true.
                    categories = URLDecoder.decode(link.split("/tags/")[1]);
                    showAdThenNavigate(categories, categories, true, true);

                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationTagsOpened",bundle);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (link.contains("/category")){
                    // Same as tags, but with fromPush false.
                    categories = URLDecoder.decode(link.split("/category/")[1]);
                    showAdThenNavigate(categories, categories, false, true);

                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationCategoryOpened",bundle);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }  else if (link.contains("/video")){
                    // FavoriteApp parses the decoded video link, and its code, title and channel
                    // go to the player fragment of SecondMainActivity.
                    String videoLink = URLDecoder.decode(link.split("/video/")[1]);
                    try {
                        FavoriteApp app = new FavoriteApp();
                        app.parseLink(videoLink);

                        Intent intent = new Intent(MainActivity.this, SecondMainActivity.class);
                        intent.putExtra("playerfragment", true);
                        intent.putExtra("code", app.getCode());
                        intent.putExtra("title", app.getTitle());
                        intent.putExtra("channel", app.getChannel());

                        startActivity(intent);

                    }catch (Exception e){e.printStackTrace();}

                }else {
                    // Any other shared link goes through handleDeepLink with the title push.
                    handleDeepLink(link, "push", MainActivity.this);

                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationDeeplinkOpened",bundle);
                    }catch (Exception e){e.printStackTrace();}
                }
            }
            else if (link != null && link.contains("http://deeplinks.example/openurl2/")){
                    // An openurl2 link outside the shared host is handled here with an empty
                    // title.
                    handleDeepLink(link, "", MainActivity.this);

                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationDeeplinkOpened",bundle);
                    }catch (Exception e){e.printStackTrace();}

            }
        }catch (Exception e){e.printStackTrace();}

        try {Log.d("total_appload",""+getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("total_appload", 1));}catch (Exception e){e.printStackTrace();}

        try {
            // This block runs only when there is no one-time notification extra, the open count is
            // not 2, and there is no link. The seven-day offer dialog then appears when nothing is
            // paid, total_appload is a multiple of 3 and showSevenDayFullAppConsumable is on;
            // otherwise the splash task may start. Example: total_appload 6 shows the dialog and 7
            // goes to the splash path. total_appload is only read in this class, with a default of
            // 1, which sends an unset value to the splash path.
            if (!getIntent().getBooleanExtra("fromOneTimeNotifiacation",false) && getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) != 2 && (link == null || link.isEmpty())) {
                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) &&
                        !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) &&
                        !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) &&
                        !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) &&
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("total_appload", 1) % 3 == 0 &&
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showSevenDayFullAppConsumable", true)) {

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("fullAppPopupShowed",bundle);
                    }catch (Exception e){e.printStackTrace();}

                    showPremiumDialog();
                } else {
                    try {
                        // The splash task only runs while the start tab is shown
                        switch (getPackageName()) {
                            // The start tab differs per package, and the splash task starts only
                            // while that tab is selected, at most once per process.
                            case "baby.led.weaning.cookbook":
                                if (!loadTaskStarted && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.babyLed || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.babyLed).isChecked())) {
                                    new SplashTask().execute();
                                    loadTaskStarted = true;
                                }
                                break;
                            case "animedrawing.tutorial.stepbystep":
                            case "academy.learn.piano":
                            case "learn.crafts.diy.arts":
                            case "meditate.sleep.relax.app":
                                if (!loadTaskStarted && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked())) {
                                    new SplashTask().execute();
                                    loadTaskStarted = true;
                                }
                                break;
                            default:
                                if (!loadTaskStarted && (bottomNav.getSelectedItemId() == R.id.newHome || navigationView.getMenu().findItem(R.id.newHome).isChecked())) {
                                    new SplashTask().execute();
                                    loadTaskStarted = true;
                                }
                        }
                    }catch (Exception e){e.printStackTrace();}
                }


            }else {
                Log.d ("notshowingsplash","true "+getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));
            }
        }catch (Exception e){e.printStackTrace();}

        try {
            if(getIntent().getStringExtra("fromCardView")!=null){
                fromCardView=getIntent().getStringExtra("fromCardView");
            }
            // aiPage is the open count after this open's increment. OpenToAIPageCount defaults to
            // 0, which makes aiPage < aiPageConfigValue false for every count, so neither
            // assistant branch opens unless that key is set.
            int aiPage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0);
            int aiPageConfigValue = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("OpenToAIPageCount",0);
            Log.d("showAIPage1","1.appOpenedtime : "+aiPage);
            // Example with OpenToAIPageCount 5: counts 1, 3 and 4 open the assistant, while 2 and
            // every count from 5 upward do not.
            if ((getPackageName().equals("com.ixnonor.hairstyles") || getPackageName().equals("beauty.skin.care.app") || getPackageName().equals("men.hairstyle.haircut") || getPackageName().equals("makeup.app.artist.tips.tutorial") || getPackageName().equals("korean.skin.care.face.routine") || getPackageName().equals("com.ixnonor.beautyvideos") || getPackageName().equals("com.ixnonor.beautycare") || getPackageName().equals("men.grooming.tips.skincare")
                    || getPackageName().equals("face.yoga.glowing.skin") || getPackageName().equals("short.hairstyles.steps") || getPackageName().equals("african.braids.hairstyle")  || getPackageName().equals("com.ixnonor.haircare") || getPackageName().equals("book.summaries.read.novel")|| getPackageName().equals("summaries.self.help.books"))
                    && aiPage > 0 && aiPage < aiPageConfigValue && aiPage != 2
            ) {
                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("SparkleAssistantOpened",bundle);

                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                    intent.putExtra("openAIPage", true);
                    startActivity(intent);
                } catch(Exception e){
                    e.printStackTrace();
                }
            }else if ((getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en")
                    || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("de") ||getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("it")
                    || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr")|| getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ru")
                    || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("nl")|| getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("es")
                    || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("da")|| getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar")
            ) &&
                    (getPackageName().equals("com.ixnonor.learndrawing") || getPackageName().equals("learn.all.anime.drawing"))
                    && aiPage > 0 && aiPage < aiPageConfigValue && aiPage != 2) {
                // The drawing assistant branch needs one of nine languages and one of two
                // packages, with the same count window as above.
                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("DrawingAIPageOpenedMain",bundle);

                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    Intent intent = new Intent(MainActivity.this, GeminiWebActivity.class);
                    intent.putExtra("fromCardView", "fromDrawingAIAssistant");
                    startActivity(intent);
                } catch(Exception e){
                    e.printStackTrace();
                }
            } else if( getSharedPreferences(getPackageName(),MODE_PRIVATE).getInt("appOpenedtime", 0) > 2 && getSharedPreferences(getPackageName(),MODE_PRIVATE).getInt("appOpenedtime", 0) % 2 == 0|| fromCardView.equals("fromCardNotifyPremium")) {

                // The enclosing branch runs when the open count is above 2 and even, or when
                // fromCardView is fromCardNotifyPremium, because && binds tighter than ||; count 4
                // passes, and 5 passes only with that extra. The paywall then opens only for
                // unpaid users not arriving at /PageArticle, and only after the welcome paywall
                // flag is set.
                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) &&
                        !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) &&
                        !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) &&
                        !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                && !link.contains("/PageArticle")
                ) {
                    if (getSharedPreferences(getPackageName(),MODE_PRIVATE).getBoolean("WelcomePaywallShown", false)){
                        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        // getSimCountryIso gives an empty string without a SIM, and every string
                        // contains the empty string, so such devices take the first branch. The
                        // test is a substring match on the list text.
                        String countryCode = tm.getSimCountryIso();
                        boolean showRevenueCatPaywall = sharedPreferences.getBoolean("ShowRevenuecatPaywall", false);
                        // With the remote paywall flag on, the new paywall opens and no purchase
                        // source is recorded.
                        if (showRevenueCatPaywall) {
                            Intent myIntent = new Intent(MainActivity.this, PaywallActivityNew.class);
                            myIntent.putExtra("OpenNewPaywall", true);
                            startActivity(myIntent);
                        } else {
                            Class<?> activityClass;
                            // Either PaywallFlags check picks the onboarding screen; otherwise the
                            // regular paywall opens.
                            if (PaywallFlags.prefersOnboardingPaywall(MainActivity.this) || PaywallFlags.allowsOnboardingPaywall(MainActivity.this)) {
                                activityClass = OnBoardingMainActivity.class;
                            } else {
                                activityClass = PaywallRegularActivity.class;
                            }
                            Intent myIntent = new Intent(MainActivity.this, activityClass);

                            if ("us, fr, de, gb, pl, it, nl, ch, ca, au, be, in, es, br, mx, jp, ro".contains(countryCode)) {
                                Random random = new Random();
                                // A three-way draw for the listed countries, each outcome about
                                // one in three. The source string saved and the fromCardView extra
                                // are paired differently here than in the other branch.
                                int randomInt = random.nextInt(3);
                                if (randomInt == 0) {
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromOpenApp").apply();
                                    myIntent.putExtra("fromCardView", "fromCardMarlow");
                                } else if (randomInt == 1) {
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromNotifyPremium").apply();
                                    myIntent.putExtra("fromCardView", "fromCardNotifyPremium");
                                } else {
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromMarlow").apply();
                                    myIntent.putExtra("fromCardView", "fromCardView");
                                }
                            } else {
                                Random random = new Random();
                                // A five-way draw: 0 and 1 each come up about one time in five,
                                // and 2 to 4, about three times in five, take the last branch.
                                int randomInt = random.nextInt(5);

                                if (randomInt == 0) {
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromMarlow").apply();
                                    myIntent.putExtra("fromCardView", "fromCardMarlow");
                                } else if (randomInt == 1) {
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromNotifyPremium").apply();
                                    myIntent.putExtra("fromCardView", "fromCardView");
                                } else {
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromOpenApp").apply();
                                    myIntent.putExtra("fromCardView", "fromCardNotifyPremium");
                                }
                            }
                            startActivity(myIntent);
                        }
                    }

                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resets ContentFragment.pageIndex to 1 and destroys ApiHelper's controller, each in its own
     * try, so a null apiHelper does not stop the reset.
     */
    @Override
    protected void onDestroy() {
        try {
            hasUpdate = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            apiHelper.controller.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ContentFragment.pageIndex = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();

        try {
            isPaused = true;

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The splash dialog is dismissed when the screen pauses, and isPaused stops a late
            // image callback from showing it again.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an OK result with a non-null list is handled; cancellations and errors are ignored
     * here.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            } else {
                billingResult.getResponseCode();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a streak reward when the streak count has just risen to a milestone, and keeps the
     * form factor flag current. It also moves the selection off the onboarding item when returning
     * from that activity. The streak part is skipped for four packages.
     */
    @Override
    protected void onResume() {
        try {
            if (!getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app") && !getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("streakIncreased", false)) {
                    // Cleared before the dialog, so each increase shows at most one dialog even if
                    // onResume runs again.
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("streakIncreased", false).apply();
                    int count = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("VideoStreakCount", 0);
                    // Milestones and titles are parallel lists of 15, and index i uses title i and
                    // image (i+1).png. Example: a count of 7 is index 4, giving Lucky Streak
                    // Symphony and 5.png. Both lists must keep the same length and order.
                    List<Integer> arrayList = Arrays.asList(1, 2, 3, 5, 7, 10, 30, 45, 60, 90, 120, 180, 250, 300, 365);
                    if (arrayList.contains(count)) {
                        Dialog streakUnlockDialog;
                        int index = arrayList.indexOf(count);
                        List<String> titles = Arrays.asList(
                                "Radiant Beginnings",
                                "Joyful Success Duet",
                                "Triumphant Harmony",
                                "Ascending Bliss",
                                "Lucky Streak Symphony",
                                "Perfect Ten Euphoria",
                                "Marvelous Month Milestone",
                                "Fortune Flourish Fiesta",
                                "Endurance Odyssey of Joy",
                                "Quarter Quest Jubilation",
                                "Century of Cheerful Dedication",
                                "Half-Year Heroic Highs",
                                "Tenacious Trail of Happiness",
                                "Triple Century Jubilance",
                                "Yearlong Victory Voyage"
                        );
                        // File names are one-based, so index 4 gives 5.png.
                        String filename = (index + 1) + ".png";
                        streakUnlockDialog = new StreakUnlockDialog(this, this, titles.get(index), count, filename);
                        streakUnlockDialog.create();

                        streakUnlockDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // If the onboarding item was left checked after OnBoardingMainActivity was opened,
            // both menus and the NavController go back to newHome.
            if (navigationView.getMenu().findItem(R.id.onBoardingMainActivity) != null) {
                if (bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity || navigationView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked()) {
                    bottomNav.setSelectedItemId(R.id.newHome);
                    navigationView.getMenu().findItem(R.id.newHome).setChecked(true);
                    navigator.navigate(R.id.newHome, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            isPaused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
        try {
            // updateManager exists only when onCreate ran an update check, so an update is resumed
            // only in that case.
            if (updateManager != null) {
                updateManager.getAppUpdateInfo().addOnSuccessListener(result -> startUpdateIfAvailable(result));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * Acknowledges a new purchase, then shows a dialog chosen by the first product id. Premium ids
     * without article or assistant welcome the user and restart MainActivity; article ids unlock
     * articles and restart through SplashScreen; unlockappfull ids restart into
     * OnBoardingMainActivity. Afterwards, any non-empty id without article sets premiumapp and
     * ApiHelper.isPremium, including ids the first branch skipped for containing assistant. A
     * pending purchase only shows an information dialog.
     */
    void handlePurchase(Purchase purchase) {
        try {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    // Acknowledge the purchase if it hasn't already been acknowledged.
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // The acknowledgement runs asynchronously, and its result is not used.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingListener);
                }
                String id = purchase.getProducts().get(0);

                if (id != null && id.contains("premium") && !id.contains("article") && !id.contains("assistant")) {

                    try {
                        // The welcome dialog appears only on the change from non-premium; a repeat
                        // update sets the flags without a dialog.
                        if (!ApiHelper.isPremium) {
                            ApiHelper.isPremium = true;
                            new AlertDialog.Builder(this)
                                    .setCancelable(false)
                                    .setTitle(R.string.welcome_premium)
                                    .setMessage(R.string.welcome_premium_message)
                                    .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            try {
                                                ApiHelper.isPremium = true;
                                                prefs.edit().putBoolean("premiumapp", true).apply();
                                                // Restarts MainActivity with CLEAR_TOP and NEW_TASK
                                                // after finishing this instance, passing target none
                                                // along.
                                                Intent mIntent = new Intent(MainActivity.this, MainActivity.class);
                                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                mIntent.putExtra("target", "none");
                                                finish();
                                                startActivity(mIntent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .create()
                                    .show();


                        }
                        ApiHelper.isPremium = true;
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (id != null && id.contains("article")) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setCancelable(false)
                            .setTitle(R.string.congrats)
                            .setMessage(getString(R.string.all_articles_unlocked))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        Intent mIntent = new Intent(MainActivity.this, SplashScreen.class);
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mIntent.putExtra("target", "none");
                                        // The link extra contains /PageArticle, the same text that
                                        // onCreate's link routing matches to open the articles
                                        // tab.
                                        mIntent.putExtra("link", "articles.example/PageArticle");
                                        finish();
                                        startActivity(mIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .create()
                            .show();
                } else if (id != null && id.contains("unlockappfull")) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setCancelable(false)
                            .setTitle(R.string.welcome_premium)
                            .setMessage(getString(R.string.welcome_premium_message))
                            .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        Intent mIntent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mIntent.putExtra("target", "none");
                                        finish();
                                        startActivity(mIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .create()
                            .show();
                }

                if (id != null && !id.isEmpty() && !id.contains("article")) {
                    try {
                        ApiHelper.isPremium = true;
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        ApiHelper.logEvent("Premium purchased", ApiHelper.tracker, "PREMIUM", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // Pending purchases set no flags; the user is told to wait, and a later update
                // with state PURCHASED goes through the branch above.
                new AlertDialog.Builder(MainActivity.this)
                        .setCancelable(false)
                        .setTitle("Sorry, Your purchase is still pending")
                        .setMessage("Please complete the steps mentioned by Google Play or wait for some time, Your purchase will get activated once its marked as complete by Google play. Please contact Google Play team for further support.")
                        .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only closes the dialog.
                            }
                        })
                        .create()
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when an active network reports itself connected. It also returns true if the
     * lookup throws, so errors count as online.
     */
    public boolean isNetworkAvailable(Context context) {
        try {

            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    // Loads the remote splash configuration and shows the splash dialog when it applies.
    public class SplashTask extends AsyncTask<Void, Void, Void> {
        /**
         * Per-task copies of the chosen splash's fields, filled in onPostExecute and read by the
         * dialog listeners; the local buttonText TextView there shadows the field of the same
         * name.
         */
        String message = "";
        String type = "";
        String url = "";
        String   fragment = "";
        String imageUrl = "";
        String buttonText = "";
        String status = "0";
        String splashUrl;
        /**
         * Set true only by the show rules after a splash is chosen.
         */
        Boolean shouldShow = false;

        SplashTask() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Runs on a background thread but only builds the URL; the request itself starts in
            // onPostExecute. AsyncTask must be created and executed on the main thread, which
            // onCreate does.
            try {

                // The page parameter is joined with '&', so the string from getQueryParams must
                // already open the query.
                splashUrl = "https://appserver.example/splash.php" + apiHelper.getQueryParams(getApplicationContext());
                // apppage=home is always added. pass=1 is added only on the first task in the
                // install, and the flag is cleared at once, so a failed request does not repeat
                // it.
                splashUrl = splashUrl + "&apppage=home";
                if (prefs.getBoolean("firstAppLaunch", true)) {

                    splashUrl = splashUrl + "&pass=1";
                    prefs.edit().putBoolean("firstAppLaunch", false).apply();

                }



            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                Log.e("notshowingsplash", "url : " + splashUrl);
                Log.e("showads splash", "url : " + splashUrl);

                // Uses a one-minute timeout; the header value comes from a string resource.
                Ion.with(getApplicationContext()).load(splashUrl).setTimeout(1 * 60 * 1000).setHeader("bolton", getString(R.string.colour)).asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            Log.e("splash_url", "result : " + result);

                            // Pick the first splash whose message was not shown yet, or one marked unlimited.
                            JsonObject splash = null;
                            try {
                                JsonArray splashesArray = result.getAsJsonArray("splashes");
                                String messageCurrent;
                                String unlimitedCurrent;
                                // Picks the first entry whose message is not already in the
                                // messageSplash history, or whose unlimited value is true.
                                // Example: with history empty | Sale and entries Sale then New,
                                // New is picked. An entry with no message leaves messageCurrent
                                // null, contains(null) throws, and the catch falls back to the
                                // single splash object.
                                for (int i = 0; i < splashesArray.size(); i++)   {
                                    messageCurrent = null;
                                    unlimitedCurrent = null;
                                    try {
                                        JsonObject splashTemp = null;
                                        // Reset on each pass, so a loop that finds nothing leaves
                                        // splash null.
                                        splash = null;
                                        splashTemp = splashesArray.get(i).getAsJsonObject();
                                        messageCurrent = splashTemp.get("message").getAsString();

                                    } catch (Exception e1)   {
                                        e1.printStackTrace();
                                        messageCurrent = null;
                                    }
                                    try {
                                        unlimitedCurrent = splashesArray.get(i).getAsJsonObject().get("unlimited").getAsString();

                                    } catch (Exception e1)   {
                                        unlimitedCurrent = null;
                                    }
                                    if (!prefs.getString("messageSplash", "empty").contains(messageCurrent) || (unlimitedCurrent != null && unlimitedCurrent.equals("true"))) {
                                        splash =   splashesArray.get(i).getAsJsonObject();
                                        break;
                                    }
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                // Used when splashes is absent or anything in the loop throws.
                                splash = result.getAsJsonObject("splash");
                            }
                            if(splash != null) {
                                try {
                                    // A missing message, image, button or type throws here and
                                    // also skips the three remote flags below.
                                    message = splash.get("message").getAsString();
                                    imageUrl = splash.get("image").getAsString();
                                    buttonText = splash.get("button").getAsString();
                                    status = "0";
                                    type = splash.get("type").getAsString();



                                    try
                                    {

                                        boolean show = false;
                                        JSONObject splashLocal = new JSONObject(result.toString());
                                        // showAds defaults to false when the response lacks it,
                                        // and a remove-ads purchase always forces it off.
                                        if (splashLocal.has("showAds")) {

                                            show = splashLocal.getBoolean("showAds");

                                        }

                                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("showAds", show).apply();

                                        if(getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("removeAdsPurchased", false)){

                                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("showAds",false).apply();
                                        }

                                        Log.d("remoteCon", "3 showads: " + show);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();


                                    }

                                    try
                                    {

                                        boolean show = false;
                                        JSONObject splashLocal = new JSONObject(result.toString());
                                        // showAssistant also defaults to false when absent.
                                        if (splashLocal.has("showAssistant")) {

                                            show = splashLocal.getBoolean("showAssistant");

                                        }

                                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("showAssistant", show).apply();

                                        Log.d("remoteCon", "3 showAssistant: " + show);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();


                                    }

                                    try
                                    {

                                        boolean show;
                                        JSONObject splashLocal = new JSONObject(result.toString());
                                        // Unlike the other two flags, showNewAndHot defaults to
                                        // true when absent.
                                        if (splashLocal.has("showNewAndHot")) {

                                            show = splashLocal.getBoolean("showNewAndHot");

                                        } else {

                                            show = true;
                                        }


                                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("showNewAndHot", show).apply();

                                        Log.d("remoteCon", "3 showNewAndHot: " + show);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();


                                    }
                                }  catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            try {
                                // Rewrites this web host to the deep-link host, so the url branch
                                // in the click listener can pass it to handleDeepLink.
                                if (type.contains("http://recipes-site.example/")) {
                                    type = type.replace("http://recipes-site.example/", "deeplink-host.example");
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }


                            // With no splash chosen, type keeps its empty initial value, so this
                            // block is skipped.
                            if (type != null && !type.equals("null") && !type.isEmpty()) {
                                if (type.toLowerCase().equals("url")) {
                                    // url and fragment are read only for the url and inapp types;
                                    // other types leave both empty.
                                    url = splash.get("url").getAsString();
                                } else if (type.toLowerCase().equals("inapp")) {
                                    fragment = splash.get("fragment").getAsString();
                                }


                                try {

                                    // This is set only when type is non-empty. Otherwise
                                    // splashUnlimited keeps its value from an earlier run.
                                    splashUnlimited = splash.get("unlimited").getAsString();
                                }   catch (Exception e1) {
                                    splashUnlimited = "false";
                                }
                            }

                            try {
                                // A message already in the history shows again only when unlimited
                                // is true, while a new message always shows. With no splash
                                // chosen, message is empty and every string contains it, so only a
                                // true splashUnlimited left from an earlier run would let a dialog
                                // show.
                                if (prefs.getString("messageSplash", "empty").contains(message)) {
                                    if (splashUnlimited != null && splashUnlimited.equals("true")) {
                                        shouldShow = true;
                                    }
                                } else {
                                    shouldShow = true;
                                }

                            }  catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            try {

                                if (shouldShow) {


                                    try {
                                            // The dialog field is replaced, so onPause dismisses
                                            // this newest splash.
                                            dialog = new Dialog(MainActivity.this);
                                        } catch (Exception e1)   {

                                            throw e1;
                                        }
                                        try {
                                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                                        }   catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        dialog.setCancelable(true);
                                        try {
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        }   catch (Exception e1) {
                                            e1.printStackTrace();
                                        }

                                    RelativeLayout rootView = null;
                                    ImageView flashButton = null;
                                    ImageView imageFlash = null;
                                    TextView textFlash = null;
                                    TextView buttonText = null;
                                    ImageView flashClose = null;
                                        try {
                                            // Failures while building the content are rethrown to
                                            // the outer catch, which logs them and stops before
                                            // any listener is set.
                                            dialog.setContentView(R.layout.flash_dialog_new);


                                            rootView =    dialog.findViewById(R.id.flashRelativeLayout);
                                            flashButton =    dialog.findViewById(R.id.flashButton);
                                            imageFlash =    dialog.findViewById(R.id.imageFlash);
                                            textFlash =    dialog.findViewById(R.id.textFlash);
                                            buttonText =    dialog.findViewById(R.id.buttonText);
                                            flashClose =   dialog.findViewById(R.id.flashClose);


                                            textFlash.setTypeface(Typeface.createFromAsset(getAssets(),
                                                    "Roboto-Regular.ttf"));
                                            textFlash.setText(message);
                                            // The local TextView buttonText shadows the field, so
                                            // the field's label text is read through
                                            // SplashTask.this.
                                            buttonText.setText(SplashTask.this.buttonText);
                                        } catch (Exception e1) {

                                            throw e1;
                                        }
                                        try
                                        {


                                            buttonText.setTypeface(    loadRobotoTypeface(getApplicationContext()));
                                            textFlash.setTypeface(   loadRobotoTypeface(getApplicationContext()));

                                        }   catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        try {

                                            imageFlash.setClipToOutline(true);
                                        }   catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        try {

                                        Log.e("splash_url", "resourse start image: " + imageUrl);


                                            // The dialog is shown only after the image loads, so a
                                            // failed image load shows nothing.
                                            Picasso.get().load(imageUrl).into(imageFlash, new Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    try {
                                                        Log.e("splash_url", "resourse ready");

                                                        try {
                                                            // For these four package names, the splash appears
                                                            // only while the home or diet-list tab is selected.
                                                            // Every branch also requires the activity not to
                                                            // be paused.
                                                            if ((getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts")  || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) && (  bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked())) {

                                                            if (!isPaused) {
                                                                    dialog.show();
                                                                }
                                                            } else  if (getPackageName().equals("baby.led.weaning.cookbook")){
                                                                if ((  bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.babyLed || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.babyLed).isChecked())) {

                                                                    if (!isPaused) {
                                                                        dialog.show();
                                                                    }
                                                                }
                                                            } else {

                                                                if ((  bottomNav.getSelectedItemId() == R.id.newHome  || navigationView.getMenu().findItem(R.id.newHome).isChecked())) {

                                                                    if (!isPaused) {
                                                                        dialog.show();
                                                                    }
                                                                }

                                                            }
                                                        }   catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }



                                                        try {
                                                            ApiHelper.logEvent("Splash dialog shown", message, "AppVersion: " + apiHelper.appVersion, false);
                                                        }
                                                        catch (Exception e1)
                                                        {
                                                            e1.printStackTrace();
                                                        }

                                                    }   catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onError(Exception e) {
                                                    Log.e("splash_url", "resourse failed");
                                                }
                                            });

                                            Log.e("splash_url", "resourse end after image ");


                                        } catch (Exception e1) {

                                            throw e1;
                                        }

                                        // Closing with this button only cancels and logs. The
                                        // message is not added to the history, so it can appear
                                        // again on a later run.
                                        flashClose.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    dialog.cancel();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    ApiHelper.logEvent("Splash dialog Cancelled", message, "AppVersion: " + apiHelper.appVersion, false);
                                                }    catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    // Shared by the button and the whole root view: it records the
                                    // message as seen, logs the click, then acts on the splash
                                    // type.
                                    View.OnClickListener clickListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            try
                                            {
                                                // Appends to the history that the show rules search
                                                // by substring. Example: empty becomes empty | Sale,
                                                // then empty | Sale | New; a later message Sal would
                                                // count as seen because it is a substring of Sale.
                                                prefs.edit().putString("messageSplash", prefs.getString("messageSplash", "empty")+" | " + message).apply();
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                try {
                                                    ApiHelper.logEvent("Splash dialog clicked", message, "AppVersion: " + apiHelper.appVersion, false);
                                                }
                                                catch (Exception e1)
                                                {
                                                    e1.printStackTrace();
                                                }
                                                // With no type, the dialog stays open after the
                                                // click.
                                                if (type == null || type.equals("null") || type.isEmpty()) {

                                                } else if (type.toLowerCase().equals("display")) {
                                                    // The display type only closes the dialog.
                                                    try {
                                                        dialog.cancel();
                                                    } catch (Exception e1) {
                                                        e1.printStackTrace();
                                                    }
                                                } else if (type.toLowerCase().equals("url")) {


                                                    // A deep-link URL is passed to handleDeepLink; any
                                                    // other URL is opened through ACTION_VIEW below.
                                                    if (url != null && url.contains("deeplink-host.example")) {
                                                        // The application context is passed, so
                                                        // handleDeepLink's goback branch cannot cast it to
                                                        // an Activity and does nothing there.
                                                        handleDeepLink(url, "", getApplicationContext());
                                                    } else if (url != null && !url.isEmpty()) {

                                                        // Any other non-empty URL opens in whatever app
                                                        // handles it; an empty URL just closes the dialog.
                                                        try {
                                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                                            i.setData(Uri.parse(url));
                                                            startActivity(i);
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                    }
                                                    dialog.cancel();

                                                } else if (type.toLowerCase().equals("inapp")) {

                                                    if (fragment == null || fragment.isEmpty()) {
                                                        try {
                                                            dialog.cancel();
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                    } else {
                                                        // A fragment using that scheme is rewritten to the
                                                        // deep-link host. Anything not on the host is
                                                        // ignored, and the dialog just closes.
                                                        if(fragment.contains("instacam://app")){
                                                            fragment = fragment.replace("instacam://app", "deeplink-host.example");
                                                        }
                                                        if (fragment.contains("deeplink-host.example")) {
                                                            // Unlike the url branch, this passes the activity
                                                            // itself, so handleDeepLink's goback branch works
                                                            // here.
                                                            handleDeepLink(fragment, "", MainActivity.this);

                                                        }


                                                        try {

                                                            dialog.cancel();

                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();


                                                        }

                                                    }

                                                }
                                            }   catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };

                                    flashButton.setOnClickListener(clickListener);
                                    // Tapping anywhere on the card acts like the button.
                                    rootView.setOnClickListener(clickListener);

                                }

                            } catch (Exception e1) {
                                 Log.e("splash_url", "resourse error: " + e1.getMessage());

                                e1.printStackTrace();
                            }

                        }   catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Accessors for the callbacks and SplashTask above
    static void checkPurchases(MainActivity activity) { activity.restorePurchases(); }
    /**
     * A wrapper over isNetworkAvailable, so a failing lookup also counts as online.
     */
    boolean isOnline(Context context) { return isNetworkAvailable(context); }

    /** After the interstitial closes (or fails to show), opens the video list it stood in front of. */
    static class AdCallback extends FullScreenContentCallback {
        /**
         * Captures the page arguments, so the same openVideoPage call runs after the ad however
         * the ad ends.
         */
        final MainActivity activity; final String code, name; final boolean fromPush, fromLink;
        AdCallback(MainActivity activity, String code, String name, boolean fromPush, boolean fromLink) {
            this.activity = activity; this.code = code; this.name = name; this.fromPush = fromPush; this.fromLink = fromLink;
        }
        /**
         * Only a shown ad sets adsShown; a failed show leaves it false, so a later ad may still be
         * shown.
         */
        @Override public void onAdShowedFullScreenContent() { adsShown = true; }
        /**
         * The ad is dropped after use. Because interstitialLoading stays true after a successful
         * load, loadInterstitialAd does not request a replacement.
         */
        @Override public void onAdDismissedFullScreenContent() { activity.interstitialAd = null; activity.openVideoPage(code, name, fromPush, fromLink); }
        /**
         * A failed show takes the dismissal path, so the user still reaches the video list.
         */
        @Override public void onAdFailedToShowFullScreenContent(AdError adError) { onAdDismissedFullScreenContent(); }
    }

    /** Pads the content by the system bars on top and, on phones, by the bottom bar's height below. */
    static class NavHeightInsetsListener implements OnApplyWindowInsetsListener {
        /**
         * The bar height is fixed when the listener is created and is not measured again on later
         * inset passes.
         */
        final MainActivity activity; final int navBarHeight;
        NavHeightInsetsListener(MainActivity activity, int navBarHeight) { this.activity = activity; this.navBarHeight = navBarHeight; }
        @Override public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Example: a 63 px status bar and a 168 px bottom bar give top padding 63 and bottom
            // padding 168 on a phone. On larger screens the bottom padding is the system bar inset
            // instead. Left and right padding are kept.
            v.setPadding(v.getPaddingLeft(), bars.top, v.getPaddingRight(), activity.isPhone ? navBarHeight : bars.bottom);
            // Returned unconsumed, so child views still receive the insets.
            return insets;
        }
    }
}
