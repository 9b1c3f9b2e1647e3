package com.ixnonor.crafts.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import androidx.activity.s_2;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.camera.GeminiWebActivity;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.newOnboarding.PaywallActivityIntro;
import com.ixnonor.crafts.newOnboarding.PaywallActivityNew;
import com.ixnonor.crafts.newOnboarding.PaywallRegularActivity;
import com.ixnonor.crafts.newOnboarding.PlayActivityIntro;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.crafts.others.FavoriteApp;
import com.ixnonor.travel.R;

import helper.ApiHelper;
import helper.PaywallFlags;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import m5.o1_2;
import o8.o_2;
import org.json.JSONObject;

/**
 * This is the app's entry screen. onCreate applies theme and locale, reconciles the stored premium
 * flags, picks a navigation bar by package name and form factor, routes intent extras and links,
 * and decides which paywall or assistant screen to open.
 */
public class MainActivity extends androidx.appcompat.app.d_2 implements o_2 {
    /**
     * This is static, so it is shared by every instance of this activity in the process.
     */
    public static boolean isFirstLaunch = true;

    public static boolean adsEnabled;

    private static boolean adsShown;
    private static boolean interstitialLoading;

    /**
     * This is static, so SplashTask is started at most once per process.
     */
    static boolean loadTaskStarted;
    public m5.d0_2 navigator;
    public Dialog dialog;
    SharedPreferences prefs;
    private FirebaseAnalytics analytics;
    BottomNavigationView bottomNav;
    private DrawerLayout drawerLayout;
    private androidx.appcompat.app.b_2 drawerToggle;
    private NavigationView navigationView;
    public ApiHelper appHelper = null;
    public String link = "";
    String appPackage = "";
    String tag = "";
    boolean isPhone = true;
    private com.android.billingclient.api.a_2 billingClient = null;
    private boolean channelsCreated = false;
    re.b_2 updateManager = null;

    /**
     * The launcher is registered in a field initialiser, which runs before onCreate, since result
     * launchers must be registered before the activity is started. The result is ignored.
     */
    private g.d_2<String> resultLauncher = registerForActivityResult(new h.c_2(), isGranted -> { });

    boolean exitAttempted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            // setTheme has to run before super.onCreate and setContentView, otherwise the views
            // are inflated with the default theme.
            if (getSharedPreferences(getPackageName(), 0).getBoolean("premiumapp", false))
                setTheme(R.style.Base_Theme_JuneDesignPremium);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The locale is applied before the layout is inflated so that resources resolve in the
        // saved language. "en" is the default and skips the call.
        try {
            String savedLang = getSharedPreferences(getPackageName(), 0).getString("languageset", "en");
            Locale selectedLocale = new Locale(savedLang);
            if (!savedLang.equals("en")) {
                applyLocale(this, selectedLocale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        s_2.a(this);
        setContentView(R.layout.activity_main_fragmented);
        Log.d("pageOpen", "Mainactivity");

    try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
        String version = pInfo.versionName;

        final int verCode = pInfo.versionCode;

        // The update check runs only while the stored updateVersionCode differs from the installed
        // versionCode. verCode is captured by the success listener, which is why it is final.
        if (this.getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("updateVersionCode", 0) != verCode) {

            updateManager = re.c_2.a(this);
            updateManager.b().addOnSuccessListener(result -> handleUpdateState(verCode, result));
        }
        } catch (Exception e) {e.printStackTrace();}

        cancelNotification();

        try {
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
        }catch (Exception e){e.printStackTrace();}

        String fromCardView = "";

        Log.d("InstalledDate",""+getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("appInstalledDate","haha"));

            // This is a one-time migration. The flag defaults to true and is cleared before the
            // branch, so it never runs again even if a later write fails. Non-premium users get
            // newAssistantParameter; premium users get assistantNewPremium.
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
            // Ads start only when showAds is on and none of the five paid flags is set.
            // Initialisation waits 3000 ms on the main looper.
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

        // This block overwrites premiumapp. The theme was already chosen from the stored value at
        // the top of onCreate, so a change made here affects the theme only on the next launch. A
        // malformed date string throws before either write, leaving both flags as they were.
        try {
            String fullAppConsumablePurchaseDate = getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("fullAppConsumablePurchaseDate","");
            if (!fullAppConsumablePurchaseDate.equals("")) {
                // Define the date format
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                // Parse the date string into a Date object
                Date date = dateFormat.parse(fullAppConsumablePurchaseDate);

                // A date that fails to parse as null is measured from 0, which gives a very large
                // difference and clears premium. A purchase date in the future gives a negative
                // difference and counts as inside the window.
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
            scheduleNewPremiumNotify();
            schedulePremiumEveningNotify();
            scheduleStreakNotify();

            // premiumTaken mirrors the four premium flags. removeAdsPurchased does not count
            // toward it.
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

        // This is the second half of the /promoOneTime deep link. The relaunched instance copies
        // the saved real open count back into appOpenedtime and clears the slot. A saved count of
        // 0 looks the same as "nothing saved", so it is never restored.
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
            // The path must match exactly; a trailing slash or different case falls through.
            if (path != null && path.equals("/promoOneTime")) {
                Log.d("deeplinkCheck", "deeplink path matches: ");
                // Keep the real open count aside and restart as a first open
                int previousValue = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 1);
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", 1).apply();
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("TempAppOpenedtime", previousValue).apply();

                Intent newintent = new Intent(MainActivity.this, MainActivity.class);
                newintent.putExtra("fromPromoOneTime", true);
                startActivity(newintent);
                // finish() does not end this method. The rest of onCreate still runs in this
                // instance with appOpenedtime at 1, so the increment further down stores 2 before
                // the relaunched instance restores the saved count.
                finish();
            }else if (path != null && path.equals("/privacyPage")){
                Log.d("deeplinkCheck", "deeplink path matches: ");
                // The privacy page opens on top of this activity, and this activity stays alive
                // beneath it.
                Intent privacyIntent = new Intent(MainActivity.this,PrivacyAndTerms.class);
                privacyIntent.putExtra("privacy","privacy");
                startActivity(privacyIntent);
            }
        }

        Log.d("deeplinkCheck", "appOpenedtime " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime",0));

        try {
            if (getIntent().getBooleanExtra("enterFreeOnboarding", false)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("appOpened", true).apply();
            }

            if (getIntent().getBooleanExtra("fromEnterPremiumIntro", false)) {

                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language",Locale.getDefault().getLanguage());
                    bundle.putString("fromEnterPremium","Intro");
                    FirebaseAnalytics.getInstance(MainActivity.this).b("NotificationfromPremium",bundle);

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
                    FirebaseAnalytics.getInstance(MainActivity.this).b("NotificationfromPremium",bundle);

                }catch (Exception e){
                    e.printStackTrace();
                }
                Log.d("enterintroPage","fromEnterPremiumHome");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // If this throws, navigator stays null and every later navigator.D call throws inside
            // its surrounding try.
            navigator = o1_2.c(this, R.id.main_content_fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("isphone", getResources().getBoolean(R.bool.is_phone) + "");
        // Only the non-phone layout uses the drawer toggle.
        if (!isPhone) {
            drawerLayout = findViewById(R.id.drawer_layout);
            drawerToggle = new androidx.appcompat.app.b_2(
                    this,
                    drawerLayout,
                    null,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close
            );
            drawerLayout.a(drawerToggle);
            drawerToggle.i();
        }
        View view = findViewById(R.id.main_content_fragment);
        View frag = view;


        try {

            int val;
            // The listed packages always get val 0, so they never receive the premium-style bar.
            // Other packages draw 0, 1 or 2, which shows that bar to non-premium users on about 2
            // of every 3 opens. The draw is made again on every onCreate.
            if (getPackageName().equals("sing.songs.learn.singing") || getPackageName().equals("com.ixnonor.hairstyles") || getPackageName().equals("academy.learn.piano")|| getPackageName().equals("learn.crafts.diy.arts")|| getPackageName().equals("meditate.sleep.relax.app")|| getPackageName().equals("learn.ukulele.beginners")|| getPackageName().equals("learn.drums.beginners")|| getPackageName().equals("learn.knitting.Crochet.step") || getPackageName().equals("embroidery.design.app.tutorial")|| getPackageName().equals("jewellery.maker.making.tutorial") || getPackageName().equals("manga.anime.toon")|| getPackageName().equals("learning.guitar.chords") || getPackageName().equals("animedrawing.tutorial.stepbystep") || getPackageName().equals("baby.led.weaning.cookbook") || getPackageName().equals("learn.all.anime.drawing") || getPackageName().equals("com.ixnonor.hairstyles") || getPackageName().equals("com.ixnonor.haircare") || getPackageName().equals("men.hairstyle.haircut") || getPackageName().equals("makeup.app.artist.tips.tutorial") || getPackageName().equals("korean.skin.care.face.routine") || getPackageName().equals("com.ixnonor.beautyvideos") || getPackageName().equals("com.ixnonor.beautycare") || getPackageName().equals("men.grooming.tips.skincare") || getPackageName().equals("face.yoga.glowing.skin") || getPackageName().equals("short.hairstyles.steps") || getPackageName().equals("african.braids.hairstyle") || getPackageName().equals("easy.airfryer.recipes") || getPackageName().equals("beauty.skin.care.app"))
            {
                val = 0;
            } else {
                Random r = new Random();
                val = r.nextInt(3);
            }
            // The premium-style bar is shown to users with none of the four premium flags, and
            // only when val is not 0.
            if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp",false) && val != 0){

                bottomNav = findViewById(R.id.nav_view_premium);
                navigationView = findViewById(R.id.navigation_view_premium);
                Log.d("fwefwea", "when premium isPhone: " + isPhone);

                if (isPhone) {
                    bottomNav.setVisibility(View.VISIBLE);
                } else {
                    navigationView.setVisibility(View.VISIBLE);
                }

                // This hides the bars the other branch would use, so only one bar is visible per
                // form factor.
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

                // Every branch below must assign both bottomNav and navigationView. Later code
                // dereferences both fields whatever the form factor.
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
                        findViewById(R.id.nav_view).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.navigation_view).setVisibility(View.GONE);
                    }


                    // This repeats the removal done in some branches above. Removing an id that is
                    // no longer in the menu has no effect.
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
            // post defers the padding until after this method returns, so the bar's laid-out
            // height can be read.
            try {
                bottomNav.post(() -> applyNavHeightPadding(frag));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This sits in the same try as the bar selection, so an exception while choosing a bar
            // skips setupNavigation.
            setupNavigation();

        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Only these three packages keep the search tab at this step.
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
            if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                bottomNav.setSelectedItemId(R.id.dietListFragment);
                // navigationView is dereferenced on phones too. A null from either findViewById
                // throws here, and the intent-extra routing below, which shares this try, is
                // skipped.
                navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.newTrackHomeFragment);

                } else {
                    navigationView.getMenu().removeItem(R.id.newTrackHomeFragment);
                }
                navigator.D(R.id.dietListFragment, null);
            }
            else if (getPackageName().equals("baby.led.weaning.cookbook")){
                Log.d("fwefwea","babyled");
                bottomNav.setSelectedItemId(R.id.babyLed);
                navigationView.getMenu().findItem(R.id.babyLed).setChecked(true);
                navigator.D(R.id.babyLed, null);
            }
        else if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en")) || ApiHelper.isCoursesDisabled()) {
            if (isPhone) {
                bottomNav.getMenu().removeItem(R.id.dietListFragment);
            } else {
                navigationView.getMenu().removeItem(R.id.dietListFragment);
            }
        }

        Log.d("OpeningPage",getIntent().getBooleanExtra("showCalorieTracker",false)+"");
        // Only the first matching extra is honoured, in this order: calorie tracker, new
        // assistant, assistant page.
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

        try{r9.o_2.d(MainActivity.this).b("Reached_Mainactivity");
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
                    // For this package articleRead is kept only for ar, ru, fr, es and pl.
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
                     // Every other package that gets here loses articleRead.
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
            // The grouping tab survives only when groupingDatas parses to an object with
            // home.groups as a non-empty array. Invalid JSON, or a groups value that is not an
            // array, throws, and the catch leaves the tab in place.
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

        // This block has no try of its own. A null navigator or bar here propagates out of
        // onCreate.
        if (getIntent().getBooleanExtra("fromCourseSelect",false)){
            bottomNav.setSelectedItemId(R.id.dietListFragment);

            navigator.D(R.id.dietListFragment, null);
            navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
            navigator.D(R.id.dietListFragment,null);
            Log.d("afawefaw","inside bottom");
        }

        try {
            // isFirstLaunch is static, so these extras re-arm the intro check even after an
            // earlier instance in the same process cleared it.
            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation",false)){
                isFirstLaunch = true;
            }
            if (getIntent().getBooleanExtra("fromOneTimeArticle",false)){
                isFirstLaunch = true;
            }
            if (getIntent().getBooleanExtra("fromPromoOneTime",false)){
                isFirstLaunch = true;
            }

            // The open count goes up once per run of onCreate. Every later count check in this
            // method sees the incremented value.
            int count = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0);
            count++;
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", count).apply();
            Log.d("adsCheck", "removeAdsPurchased: "+getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("removeAdsPurchased",false));

            Log.d("appopenedCheck","count: "+getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));


            if (isFirstLaunch && isOnline(MainActivity.this) && getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("introductoryshow", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false)) {
                try {

                    boolean purchased = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false);
                    boolean monthlySubscribed = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false);
                    boolean sixMonthSubscribed = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false);
                    boolean consumablePremiumFullApp = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false);

                    // Logical OR of all conditions
                    boolean isPremium = purchased || monthlySubscribed || sixMonthSubscribed || consumablePremiumFullApp;

                    int count1 = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0);
                    // count1 has already been incremented for this open. The intro screen is shown
                    // only when count1 is 1, 2 or 5, because 3, 4 and every count from 6 upward
                    // fail the test.
                    if (!isPremium && !(count1 >= 3 && count1 != 5)) {
                        final Intent intent;
                        // PlayActivityIntro is used only when neither intro paywall flag is set.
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
                        startActivity(intent);

                        try {

                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(MainActivity.this).b("oneTimeNotificationOpened", bundle);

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
            // The flag is cleared only once the intro setting is on. Because it is static, later
            // instances in this process skip the intro unless an extra sets it again.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("introductoryshow", false)) {
                isFirstLaunch = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        appPackage = getPackageName();
        try {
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
            // prefs is first assigned here. Earlier code in this method calls getSharedPreferences
            // directly, and the topic block below relies on this assignment.
            prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            billingClient = com.android.billingclient.api.a_2.h(this)
                    .b(com.android.billingclient.api.g_2.c()
                            .b()
                            .a())
                    .c(this)
                    .a();

            // Start connection
            billingClient.l(new o8.d_2() {
                @Override
                public void onBillingSetupFinished(com.android.billingclient.api.e_2 billingResult) {
                    // A code of 0 is treated as success. Each follow-up has its own try, so a
                    // failure in checkPurchases still lets the price query run.
                    if (billingResult.c() == 0) {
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


        jc.k_2 appComponent = null;

        try{
            // If this fails, appComponent stays null and ApiHelper is still built with it.
            appComponent = ((AnalyticsApplication) getApplication()).c();}
        catch (Exception e){e.printStackTrace();}


        try {
            analytics = FirebaseAnalytics.getInstance(this);}
        catch (Exception e){e.printStackTrace();}

        try {
            if (appHelper == null) appHelper = new ApiHelper(this, appComponent, analytics);}
        catch (Exception e){e.printStackTrace();}

        try {
            // This has its own try, so a null appHelper left by a failed constructor is caught
            // here.
            appHelper.start();}
        catch (Exception e){e.printStackTrace();}

        try {
            fetchAppLanguages();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The stored date is written even when offline, so an offline first open skips
            // fetchAcdValue for the rest of that day.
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

                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseVisibility", "").equals("")) {
                    fetchCourseVisibility();
                } else {
                    // The seed is stored before the fetch, so a failed fetch is not retried until
                    // the formatted date changes. The month name follows the default locale, so
                    // changing the locale changes the string and allows another fetch.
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
            // The flag is written only after scheduling returns, so a throw in
            // scheduleOnboardingWork leaves it false and scheduling is tried again on the next
            // launch.
            if (!getSharedPreferences(getPackageName(),MODE_PRIVATE).getBoolean("allNotifyWorkScheduled",false)) {
            scheduleOnboardingWork();

                getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putBoolean("allNotifyWorkScheduled",true).apply();
            }

            if (isOnline(MainActivity.this)){


                if (getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("notificationListData","").isEmpty()) {
                    fetchNotifications();
                }else {
                    Date toDate = Calendar.getInstance().getTime();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String notificationListDate = simpleDateFormat.format(toDate);

                    // Same daily rule as course visibility: the seed is saved before
                    // fetchNotifications runs.
                    if (!getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("NotificationListSeed","").equals(notificationListDate)){
                        getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putString("NotificationListSeed",notificationListDate).apply();
                        fetchNotifications();
                    }
                }
            }}catch (Exception e){e.printStackTrace();}

        try {
            if(isOnline(this)) {

                if (getPackageName().equals("learn.dance.move.step")) {
                    fetchAerobicLanguages();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // This runs once per install. "subscribed" is written before the topicId call, so a
            // throw in that last E call is not repeated later. The language part is fixed at the
            // first run and kept in subscribedTopic.
            if (!prefs.getBoolean("subscribed", false)) {

                FirebaseMessaging.p().E("all");
                FirebaseMessaging.p().E("apppromotion");
                // Example: package com.ixnonor.travel with language en gives
                // "com.ixnonor.travel_en".
                FirebaseMessaging.p().E(getPackageName() + "_" + prefs.getString("languageset", "en"));
                prefs.edit().putString("subscribedTopic", getPackageName() + "_" + prefs.getString("languageset", "en")).apply();
                FirebaseMessaging.p().H(getPackageName());
                // String concatenation turns a null simCountryCode into "sim_null".
                FirebaseMessaging.p().E("sim_" + ApiHelper.simCountryCode);

                SharedPreferences.Editor editor;
                editor = prefs.edit();
                editor.putBoolean("subscribed", true);
                editor.apply();


                FirebaseMessaging.p().E(String.valueOf(ApiHelper.topicId));

            }
        }
        catch (Exception e) {e.printStackTrace();}

        try {
            restorePurchases();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{ApiHelper.logActivityEvent("Main Activity", "started", "", true);}catch (Exception e){e.printStackTrace();}

        // Show the welcome paywall once to users without premium
        try {
            SharedPreferences showPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            boolean showRevenueCatPaywall = showPrefs.getBoolean("ShowRevenuecatPaywall", false);
            boolean alreadyShown = showPrefs.getBoolean("WelcomePaywallShown", false);
            boolean isPurchased = showPrefs.getBoolean("purchased", false) || showPrefs.getBoolean("monthlySubscribed", false) || showPrefs.getBoolean("sixMonthSubscribed", false) || showPrefs.getBoolean("ConsumablePremiumFullApp", false);
            if (showRevenueCatPaywall && !alreadyShown && !isPurchased) {
                // The flag is stored before the delayed post, so the welcome paywall is not
                // offered again even if the activity goes away within the 500 ms.
                showPrefs.edit().putBoolean("WelcomePaywallShown", true).apply();
                new Handler(Looper.getMainLooper()).postDelayed(() -> openPaywall(), 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getIntent().getStringExtra("home");
        }catch (Exception e){e.printStackTrace();}

        String categories = "";
        try {
            // These are substring tests taken in order, and the first match wins. "/articles" is
            // tested before "/article/", and "/PageArticle" is case-sensitive, so it matches
            // neither.
            if (link != null && link.contains("/articles")){
                openArticlePage("",true);

                try{

                    Bundle bundle = new Bundle();
                    bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).b("notificationArticlesOpened",bundle);
                }catch (Exception e){e.printStackTrace();}
            }
            else if (link != null && link.contains("/courses/")){
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"))) {
                    bottomNav.setSelectedItemId(R.id.dietListFragment);
                    navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                    navigator.D(R.id.dietListFragment, null);

                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).b("notificationCourseOpened",bundle);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navigator.D(R.id.newTrackHomeFragment, null);

                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).b("notificationHomePageOpened",bundle);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            else if (link != null && link.contains("/homePage")){
                bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                navigator.D(R.id.newTrackHomeFragment, null);

                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).b("notificationHomePageOpened",bundle);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else if (link != null && link.contains("/PageArticle")){
                bottomNav.setSelectedItemId(R.id.articleRead);
                navigationView.getMenu().findItem(R.id.articleRead).setChecked(true);
                navigator.D(R.id.articleRead, null);

                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).b("notificationArticlPageOpened",bundle);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else if (link != null && link.contains("/fullAppConsumable")){
                showPremiumDialog();

                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).b("fullAppConsumableDeeplink",bundle);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else if (link != null && link.contains("/article/")){
                String articleUrl = "";
                try{
                    // split drops trailing empty strings. A link ending in "article/" yields one
                    // element, the index throws, and articleUrl stays "", which opens the general
                    // article page.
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
                    FirebaseAnalytics.getInstance(MainActivity.this).b("notificationArticleOpened",bundle);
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
                if (link.contains("/tags")){
                    // The link must contain "/tags/" with text after it; otherwise the index
                    // throws and the outer catch ends the routing. Decoding turns escapes into
                    // characters, for example "hair%20care" into "hair care".
                    categories = URLDecoder.decode(link.split("/tags/")[1]);
                    showAdThenNavigate(categories, categories, true, true);

                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).b("notificationTagsOpened",bundle);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (link.contains("/category")){
                    // The same split rule applies with "/category/".
                    categories = URLDecoder.decode(link.split("/category/")[1]);
                    showAdThenNavigate(categories, categories, false, true);

                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).b("notificationCategoryOpened",bundle);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }  else if (link.contains("/video")){
                    // The same split rule applies with "/video/". The decoded remainder is handed
                    // to FavoriteApp.parseLink before its fields are read.
                    String link1 = URLDecoder.decode(link.split("/video/")[1]);
                    try {
                        FavoriteApp app = new FavoriteApp();
                        app.parseLink(link1);

                        Intent intent = new Intent(MainActivity.this, SecondMainActivity.class);
                        intent.putExtra("playerfragment", true);
                        intent.putExtra("code", app.getCode());
                        intent.putExtra("title", app.getTitle());
                        intent.putExtra("channel", app.getChannel());

                        startActivity(intent);

                    }catch (Exception e){e.printStackTrace();}

                }else {
                    handleDeepLink(link, "push", getApplicationContext());

                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).b("notificationDeeplinkOpened",bundle);
                    }catch (Exception e){e.printStackTrace();}
                }
            }
            else if (link != null && link.contains("http://deeplinks.example/openurl2/")){
                    handleDeepLink(link, "", getApplicationContext());

                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).b("notificationDeeplinkOpened",bundle);
                    }catch (Exception e){e.printStackTrace();}

            }
        }catch (Exception e){e.printStackTrace();}

        try {Log.d("total_appload",""+getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("total_appload", 1));}catch (Exception e){e.printStackTrace();}

        try {
            // The full-app popup needs three things: the open did not come from the one-time
            // notification, appOpenedtime is not 2, and there is no link. It then shows only to
            // non-premium users when total_appload is a multiple of 3. The default of 1 never
            // qualifies; 3, 6 and 9 do.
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
                        FirebaseAnalytics.getInstance(MainActivity.this).b("fullAppPopupShowed",bundle);
                    }catch (Exception e){e.printStackTrace();}

                    showPremiumDialog();
                } else {
                    // loadTaskStarted is static, so SplashTask starts at most once per process,
                    // however many times this activity is recreated.
                    try {
                        // The splash task only runs while the start tab is shown
                        switch (getPackageName()) {
                            case "baby.led.weaning.cookbook":
                                // The phone bar is tested first. On a phone with the start tab
                                // selected, the || short-circuits before the tablet menu is
                                // touched.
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
            int aiPage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0);
            int aiPageConfigValue = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("OpenToAIPageCount",0);
            Log.d("showAIPage1","1.appOpenedtime : "+aiPage);
            // aiPage is the count after this open's increment. With an OpenToAIPageCount of 5 the
            // assistant opens on counts 1, 3 and 4. The default of 0 means it never opens.
            if ((getPackageName().equals("com.ixnonor.hairstyles") || getPackageName().equals("beauty.skin.care.app") || getPackageName().equals("men.hairstyle.haircut") || getPackageName().equals("makeup.app.artist.tips.tutorial") || getPackageName().equals("korean.skin.care.face.routine") || getPackageName().equals("com.ixnonor.beautyvideos") || getPackageName().equals("com.ixnonor.beautycare") || getPackageName().equals("men.grooming.tips.skincare")
                    || getPackageName().equals("face.yoga.glowing.skin") || getPackageName().equals("short.hairstyles.steps") || getPackageName().equals("african.braids.hairstyle")  || getPackageName().equals("com.ixnonor.haircare") || getPackageName().equals("book.summaries.read.novel")|| getPackageName().equals("summaries.self.help.books"))
                    && aiPage > 0 && aiPage < aiPageConfigValue && aiPage != 2
            ) {
                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).b("SparkleAssistantOpened",bundle);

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
                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language",getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).b("DrawingAIPageOpenedMain",bundle);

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

                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) &&
                        !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) &&
                        !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) &&
                        !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                && !link.contains("/PageArticle")
                ) {
                    // The recurring paywall only appears after the one-time welcome paywall has
                    // been marked as shown.
                    if (getSharedPreferences(getPackageName(),MODE_PRIVATE).getBoolean("WelcomePaywallShown", false)){
                        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        String countryCode = tm.getSimCountryIso();
                        boolean showRevenueCatPaywall = sharedPreferences.getBoolean("ShowRevenuecatPaywall", false);
                        if (showRevenueCatPaywall) {
                            Intent myIntent = new Intent(MainActivity.this, PaywallActivityNew.class);
                            myIntent.putExtra("OpenNewPaywall", true);
                            startActivity(myIntent);
                        } else {
                            Class<?> activityClass;
                            if (PaywallFlags.prefersOnboardingPaywall(MainActivity.this) || PaywallFlags.allowsOnboardingPaywall(MainActivity.this)) {
                                activityClass = OnBoardingMainActivity.class;
                            } else {
                                activityClass = PaywallRegularActivity.class;
                            }
                            Intent myIntent = new Intent(MainActivity.this, activityClass);

                            // This is a substring test on a comma-separated list of two-letter
                            // lowercase codes. Example: "gb" falls in the first pool and "se" in
                            // the second.
                            if ("us, fr, de, gb, pl, it, nl, ch, ca, au, be, in, es, br, mx, jp, ro".contains(countryCode)) {
                                Random random = new Random();
                                // Three equally likely outcomes, each chosen 1 time in 3.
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
                                // Values 0 and 1 each occur 1 time in 5; the else branch takes the
                                // remaining 3 in 5.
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

}
