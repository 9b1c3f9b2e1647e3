package com.ixnonor.crafts.activity;
import android.app.LocaleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.util.Log;
import androidx.drawerlayout.widget.DrawerLayout;
import com.android.billingclient.api.j_2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.work_manager.OnboardingNotifications;
import com.ixnonor.travel.R;

import cz.msebera.android.httpclient.Header;

import utils.ApiHelper;
import utils.NavigationHelper;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import locale.LocaleContextWrapper;
import o8.o_2;

import org.json.JSONArray;
import org.json.JSONObject;

import v6.f0_2;
import v6.h_2;
import v6.o0_2;

public class MainActivity extends androidx.appcompat.app.d_2  implements o_2 {

    public static boolean adsEnabled;
    public static int adCounter=2;
    private static boolean adsShown;
    static boolean loadTaskStarted;

    public ApiHelper appHelper= null;

    String pendingPage = "";
    public m5.d0_2 navigator;
    BottomNavigationView bottomNav ;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private androidx.appcompat.app.b_2 drawerToggle;

    boolean isPhone = true;
    SharedPreferences prefs;
    private com.android.billingclient.api.a_2 billingClient=null;

    /**
     * Registered in the field initializer so registration happens before the activity is started,
     * which registerForActivityResult requires.
     */
    private g.d_2<String> resultLauncher =
            registerForActivityResult(new h.c_2(), result -> {
            });


    boolean exitAttempted= false;

    @Override
    protected void attachBaseContext(Context base) {
        try {

            // The saved "languageset" value, default "en", wraps the base context so resources
            // resolve in that language from the first inflation.
            super.attachBaseContext(LocaleContextWrapper.wrap(base, new Locale(s5.b_2.a(base).getString("languageset", "en"))));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    void startPremiumPurchase(String whichFrom)
    {
        try
        {

            SharedPreferences prefs = getSharedPreferences(getPackageName(),MODE_PRIVATE);
            // The purchase source is recorded before the premium screen opens, so that screen can
            // read it.
            prefs.edit().putString("PremiumBuyFrom","BuyPremiumIntentMainActivity").apply();

            NavigationHelper.openPremium(this);
        } catch(Exception e){e.printStackTrace();}
    }
    public void openVideoPage(final String code, final String name, final boolean tag,boolean sliding)
    {
        try
        {
            Log.d("itemopen","the code is: "+code);
            Log.d("itemopen","the effect_name is: "+name);
            try
            {
                // Starting from 2, calls see 2, 3, 4, 5, ... so the second, fifth, eighth call and
                // so on (counter divisible by 3) disable ads, and the rest enable them; the
                // counter is static, so the pattern runs across activity instances.
                if (adCounter%3 ==0)
                {
                    adsEnabled =false;// disabled

                } else {
                    try {
                        adsEnabled = true;
                        Random r = new Random();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adCounter=adCounter+1;
            } catch(Exception e){e.printStackTrace();}



            (new Handler()).postDelayed(articleRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    Log.d("showads","on going to video list page ");
                    try
                    {
                        Intent intent = new Intent(MainActivity.this, SecondMainActivity.class);
                        intent.putExtra("videofragment",true);
                        intent.putExtra("code",code);
                        intent.putExtra("name",name);
                        intent.putExtra("sliding","true");
                        intent.putExtra("tag",tag);
                        startActivity(intent);
                    } catch (Exception e){e.printStackTrace();}
                }
            },10);
        } catch(Exception e){e.printStackTrace();}
    }
    Runnable articleRunnable;

    public void scheduleOnboardingWork() {
        Calendar currentTimeCalendar = Calendar.getInstance();
        Calendar nextHourCalendar = (Calendar) currentTimeCalendar.clone();
        nextHourCalendar.set(Calendar.MINUTE, 0);
        nextHourCalendar.set(Calendar.SECOND, 0);
        nextHourCalendar.set(Calendar.MILLISECOND, 0);
        nextHourCalendar.add(Calendar.HOUR_OF_DAY, 1);

        long currentTimeMillis = currentTimeCalendar.getTimeInMillis();
        long nextHourTimeMillis = nextHourCalendar.getTimeInMillis();
        // Delay to the top of the next hour, e.g. at 14:37:20.500 the next hour is 15:00:00.000,
        // giving 1,359,500 ms; Calendar.add rolls 23:xx over into the next day.
        long initialDelayMillis = nextHourTimeMillis - currentTimeMillis;

        // The delay is passed in whole minutes, so truncation trims up to a minute: the example's
        // 1,359,500 ms becomes 22 minutes. The work repeats every hour after that.
        f0_2 workRequest = new f0_2
                .a_2(OnboardingNotifications.class, 1, TimeUnit.HOURS)
                .k(TimeUnit.MILLISECONDS.toMinutes(initialDelayMillis), TimeUnit.MINUTES)
                .b();

        // The fixed work name and KEEP are passed together so that calling this again, e.g. on
        // each launch, refers to the same named work.
        o0_2.g(getApplicationContext()).d(
                "OnboardingNotificationWork",
                h_2.KEEP,
                workRequest
        );
    }

    public void applyLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();

            // Get current locale from configuration
            Locale currentLocale = getPrimaryLocale(configuration);

            // Switches only when the current locale is English and differs from the requested one;
            // a null current locale leaves everything unchanged.
            if (currentLocale != null && !currentLocale.equals(locale)) {
                // Only switch when the current language is English
                if (currentLocale.getLanguage().equals(new Locale("en").getLanguage())) {
                    // The JVM default is set before the resources are updated, so formatting that
                    // uses Locale.getDefault() matches the new language on both API paths.
                    Locale.setDefault(locale);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Use per-app locale for API 33+
                        LocaleManager localeManager = context.getSystemService(LocaleManager.class);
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

    public void fetchAcdValue() {
        try {
            String urlExt = "https://content.example/ACD/live-coach-acd.json"+appHelper.getQueryParams(MainActivity.this);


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
                        // Expected shape: {"packages": {<package name>: {"acd_name": X}}, "acd":
                        // {X: value}}. A missing "packages" or "acd" object throws here, and the
                        // stored acdValue stays as it was.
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

                // On failure nothing is stored or retried; the previous acdValue stays.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                        error) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void fetchNotifications() {
        try {
            String urlExt = "https://push.example/api/notifications"+appHelper.getQueryParams(this);

            Log.d("OnboardingNotifications","notification: "+(urlExt));
            appHelper.getHttpClient().get(this, urlExt, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {
                        String data = new String(responseBody);

                        SharedPreferences prefs = MainActivity.this.getSharedPreferences(MainActivity.this.getPackageName(), MODE_PRIVATE);
                        // The raw body is stored before parsing, so a body that isn't valid JSON
                        // is still saved and only the install-date step is skipped.
                        prefs.edit().putString("notificationListData",data).apply();

                        JSONObject jsonResponse = new JSONObject(data);
                        JSONArray notificationsArray = jsonResponse.optJSONArray("notifications");

                        if (notificationsArray != null && notificationsArray.length() > 0) {
                            SharedPreferences prefs2 = MainActivity.this.getSharedPreferences(MainActivity.this.getPackageName(), MODE_PRIVATE);
                            String installDate = prefs2.getString("appInstalledDate", null);

                            // appInstalledDate is written once, in local time as "yyyy-MM-dd
                            // HH:mm:ss", and only on the first response with a non-empty
                            // notifications array. Later responses never overwrite it.
                            if (installDate == null) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                String currentDate = sdf.format(new Date());
                                prefs2.edit().putString("appInstalledDate", currentDate).apply();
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

    public void fetchCourseVisibility() {
        try {
            String urlExt = "https://apps.example/app-console/get-learn-series-apps-list-api.php?appname=list";
            urlExt+=appHelper.getAppQueryParams(MainActivity.this);
            urlExt =urlExt+"&appname=list";
            Log.d("afwefawe","courses: "+urlExt);
            appHelper.getHttpClient().get(this, urlExt, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {
                        String data = new String(responseBody);


                        SharedPreferences prefs = MainActivity.this.getSharedPreferences(MainActivity.this.getPackageName(), MODE_PRIVATE);
                        // The body is stored as received without parsing; readers of
                        // "courseVisibility" must handle whatever the server returns.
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

    public void queryProductPrices() {
        try {
            // The product id comes from prefs, with a built-in fallback id, and is kept on
            // ApiHelper so the result callback can match it.
            ApiHelper.lifetimePremiumId= prefs.getString("lifeTime_premiumId","rstream_premium__iap_ios3");
            com.google.common.collect.i_2 productList = com.google.common.collect.i_2.p(
                    com.android.billingclient.api.i_2.b_2.a().b(ApiHelper.lifetimePremiumId).c("inapp").a()
            );

            com.android.billingclient.api.i_2 queryProductDetailsParams = com.android.billingclient.api.i_2.a().b(productList).a();

            // With no billing client nothing is queried, and the stored prices keep their earlier
            // values.
            if (billingClient != null) {
                billingClient.i(queryProductDetailsParams, new o8.m_2() {
                    @Override
                    public void a(com.android.billingclient.api.e_2 billingResult, j_2 productDetailsResult) {

                            // A response code of 0 means success; any other code leaves the stored
                            // prices unchanged.
                            if (billingResult.c() == 0) { // Success response
                                List<com.android.billingclient.api.h_2> productDetailsList = productDetailsResult.a();

                                if (productDetailsList != null) {
                                for (com.android.billingclient.api.h_2 productDetails : productDetailsList) {

                                        // Products without in-app pricing details are skipped.
                                        if (productDetails.c() != null) { // Check for in-app pricing
                                            String productId= productDetails.e();
                                            String priceWithCurrency = productDetails.c().a();
                                            String price_macro=(productDetails.c().c()+"");

                                            if (productId.equals(ApiHelper.lifetimePremiumId)) {
                                                ApiHelper.premiumPrice=priceWithCurrency;
                                                // The price for the lifetime id is stored under the
                                                // key "monthlyPrice"; readers of that key get this
                                                // value.
                                                prefs.edit().putString("monthlyPrice",priceWithCurrency).apply();
                                                ApiHelper.priceMacro=price_macro;
                                                prefs.edit().putString("price_macro",price_macro).apply();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    @Override
    public void onBackPressed() {

        try {
            Log.d("backitem","inside top exitAttempeted : "+exitAttempted);
            // These apps use the diet list as their home tab
            if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts")
                    || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {

                // The first back press on the home tab sets exitAttempted and shows the exit
                // dialog from a 1 ms post. Later presses on the home tab show it directly from the
                // fourth branch. Nothing here resets the flag.
                if ((bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) && !exitAttempted) {
                    Log.d("backitem","inside first");
                    exitAttempted=true;
                    articleRunnable = new Runnable()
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
                        (new Handler()).postDelayed(articleRunnable, 1);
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
                    Log.d("backitem","inside second");
                    // Bottom bar, drawer check state and navigator are all updated so the two
                    // menus and the shown destination stay in step.
                    bottomNav.setSelectedItemId(R.id.dietListFragment);
                    navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                    navigator.D(R.id.dietListFragment, null);
                }else if (bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked())
                {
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
            } else {
                if ((bottomNav.getSelectedItemId() == R.id.newTrackHomeFragment
                        || navigationView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked()) && !exitAttempted) {
                    Log.d("backitem","inside first");
                    exitAttempted=true;
                    articleRunnable = new Runnable()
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
                        (new Handler()).postDelayed(articleRunnable, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (getPackageName().equals("baby.led.weaning.cookbook") && (bottomNav.getSelectedItemId() == R.id.newHome
                        || bottomNav.getSelectedItemId() == R.id.dietListFragment
                        || bottomNav.getSelectedItemId() == R.id.babyLed
                        ||navigationView.getMenu().findItem(R.id.newHome).isChecked()
                        ||navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()
                        ||navigationView.getMenu().findItem(R.id.babyLed).isChecked())){


                    Log.d("backitem","inside second baby");
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navigator.D(R.id.newTrackHomeFragment, null);
                }
                else if (navigationView.getMenu().findItem(R.id.onBoardingMainActivity) != null
                        && (bottomNav.getSelectedItemId() == R.id.newHome
                        || bottomNav.getSelectedItemId() == R.id.dietListFragment
                        || bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity
                        ||navigationView.getMenu().findItem(R.id.newHome).isChecked()
                        ||navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()
                        ||navigationView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())){


                    Log.d("backitem","inside second");
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navigator.D(R.id.newTrackHomeFragment, null);
                } else if (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment
                        || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked())
                {
                    Log.d("backitem","inside second");
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navigator.D(R.id.newTrackHomeFragment, null);
                } else if (bottomNav.getSelectedItemId() == R.id.newTrackHomeFragment
                        || navigationView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked())
                {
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
            e.printStackTrace();
            Log.d("backitem","inside catch: "+e.getMessage());
            // Any exception in the tab checks ends here, including a null findItem() for a menu
            // item missing from the current menu, so back falls through to default handling.
            super.onBackPressed();
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The content view is inflated again on every configuration change.
            setContentView(R.layout.activity_main_fragmented);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // is_phone is re-read because it can resolve differently under the new configuration's
            // resource qualifiers.
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
