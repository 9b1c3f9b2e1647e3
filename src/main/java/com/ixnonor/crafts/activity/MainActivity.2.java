package com.ixnonor.crafts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import billing.PurchaseAcknowledgeListener;
import billing.PurchaseListener;
import com.android.billingclient.api.BillingResult;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.newOnboarding.PaywallActivityNew;
import com.ixnonor.crafts.others.FavoriteApp;
import com.ixnonor.travel.R;
import helpers.ApiHelper;
import helpers.UrlPatterns;
import java.net.URLDecoder;
import java.util.Random;
import purchases.ConsumableHelper;

public class MainActivity extends AppCompatActivity implements PurchaseListener  {
    public static boolean adsEnabled=false;
    private static boolean adsShown=false;

    BottomNavigationView bottomNav;
    public static int adCounter=2;

    private static boolean interstitialLoading = false;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;

    Runnable articleRunnable;
    private FirebaseAnalytics analytics;
    private InterstitialAd consentManager;

    String pendingUrl="";

    PurchaseAcknowledgeListener acknowledgeListener = new PurchaseAcknowledgeListener() {
        @Override
        public void onResponse(BillingResult billingResult) {
        }
    };

    AppUpdateManager updateManager = null;

    private void onMobileAdsInitialized(InitializationStatus status) {
        runOnUiThread(this::handleStartup);
    }
    private void initMobileAds() {
        try {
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


    private void applyNavHeightPadding(View root) {
        int navBarHeightPX = bottomNav.getHeight(); // ✅ Get actual nav height in pixels
        Log.d("navCheck", "height = " + navBarHeightPX);

        ViewCompat.setOnApplyWindowInsetsListener(root, new NavHeightInsetsListener(this, navBarHeightPX));
        ViewCompat.requestApplyInsets(root);
    }
    private void openPaywall(){

        try {
            Intent intent = new Intent(MainActivity.this, PaywallActivityNew.class);
            intent.putExtra("OpenNewPaywall",true);
            intent.putExtra("placementId", "welcome_paywall");
            startActivity(intent);
        }
        catch (Exception e){e.printStackTrace();}
    }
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
    private void showTryAgainToast() {
        Toast.makeText(this, "Try again later", Toast.LENGTH_SHORT).show();
    }
    public void loadInterstitialAd() {
        try {
            if (!interstitialLoading) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(
                        this,
                        getResources().getString(R.string.interstitial_ad_id),
                        adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                setConsentManager(MainActivity.this, interstitialAd);
                                setMultiLanguageFlag(true);
                                Log.i("showads", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.d("showads", loadAdError.toString());
                                setConsentManager(MainActivity.this, null);
                                setMultiLanguageFlag(false);
                            }
                        });
            }
        }
        catch (Exception e){e.printStackTrace();}
    }
    public void handleDeepLink(final String appLinkData,String title,final Context context){
        try{
            Log.d("shareitems",appLinkData+" -url "+title);
            String mSplitString="";
            String url=appLinkData;

            if(appLinkData.contains("http://legacy-links.example/"))
                url=url.replace("http://legacy-links.example/","deeplinks.example");
            if(url.contains("deeplinks://app"))
                url=url.replace("deeplinks://app","deeplinks.example");
            try{
                if(url.contains("catdisplayname="))
                    title=URLDecoder.decode(url.split("catdisplayname=")[1]);
            }catch (Exception e) {
                e.printStackTrace();
            }
            try{
                ApiHelper.logEvent("Deeplink",url,ApiHelper.defaultSource,
                        false);
            }
            catch (Exception e) { e.printStackTrace();}
            if(!url.contains("deeplinks.example")){
                openDeepLink(url,context);
                return;
            }
            if(url.contains("deeplinks.example/referralurl/")){
                String[] parts = UrlPatterns.REFERRAL.split(url);

                if(parts.length>1){
                    mSplitString = parts[1];
                    String reffUrl=mSplitString;
                    Intent intent=new Intent(context, MainActivity.class);
                    intent.putExtra("fragment","webview");
                    Bundle bundle=new Bundle();
                    bundle.putString("url",reffUrl);
                    try {
                        bundle.putString("title", context.getString(R.string.referFriendsTitle));
                    }
                    catch (Exception e){e.printStackTrace();}
                    if(mSplitString.contains("#noparams"))
                        bundle.putBoolean("params",false);
                    else
                        bundle.putBoolean("params",true);
                    bundle.putBoolean("referal",true);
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
            else if(url.contains("deeplinks.example/share/")){
                String[] parts = UrlPatterns.SHARE.split(url);
                if(parts.length>1){
                    mSplitString = parts[1];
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
                    if(arr!=null && arr.length>1) {
                        showAdThenNavigate(arr[0],arr[0],false,true);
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
                        openArticlePage(arr[0],false);
                    }
                }
                else{
                    throw new Exception();
                }
            }
            else if(url.contains("deeplinks.example/articles")){
                try{
                    openArticlePage("",false);
                }
                catch (Exception e){e.printStackTrace();}
            }
            else if(url.contains("deeplinks.example/fullAppConsumable")){
                try{
                    SharedPreferences mPrefs = getSharedPreferences(
                            this.getPackageName(), Context.MODE_PRIVATE);
                    ConsumableHelper consumableHelper = new ConsumableHelper(mPrefs);
                    consumableHelper.checkFullAppConsumable(this, (success, message) -> runOnMainThreadIfNot(success, message));
                }
                catch (Exception e){
                    Toast.makeText(this, "Try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();}
                //Saving firebase for fullAppConsumable deeplinks
                try{
                    Bundle fullAppConsumableDeepLinkSplash = new Bundle();
                    SharedPreferences pref1 = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
                    fullAppConsumableDeepLinkSplash.putString("language", pref1.getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics1 = FirebaseAnalytics.getInstance(this);
                    mFirebaseAnalytics1.logEvent("fullAppConsumableDeeplinkSplash", fullAppConsumableDeepLinkSplash);
                }
                catch (Exception e){e.printStackTrace();}
            }else if (url.contains("deeplinks.example/buypremium") || url.contains("deeplinks.example/premium")) {
                try{
                    startPremiumPurchase(ApiHelper.premiumPurchaseId);
                }
                catch (Exception e){e.printStackTrace(); }
            }
            else if(url.contains("deeplinks.example/openurl/")){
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
                new Handler().postDelayed(articleRunnable = new Runnable() {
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
                ApiHelper.logEvent("Article page opened", id,
                        "category page", false);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    public void showAdThenNavigate(String title, String ampName, boolean fromPush,boolean fromLink) {
        SharedPreferences mPrefs = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
        boolean firstTimeAdsShown = !adsShown;
        boolean showAds =   (mPrefs.getBoolean("showAds", false));
        if(consentManager!=null)Log.d("showads", "mInterstitialAd not null");
        else Log.d("showads", "mInterstitialAd is null");
        Log.d("showads", "firstTimeAdsShown: "+ firstTimeAdsShown);
        Log.d("showads", "showAds: "+ showAds);

        if (consentManager != null && firstTimeAdsShown && showAds && !mPrefs.getBoolean("purchased", false)
                && !mPrefs.getBoolean("monthlySubscribed", false)
                && !mPrefs.getBoolean("sixMonthSubscribed", false)
                && !mPrefs.getBoolean("ConsumablePremiumFullApp", false)
                && !mPrefs.getBoolean("removeAdsPurchased", false)) {
                Log.d("showads", "interstetial listeners ");
                consentManager.setFullScreenContentCallback(new AdCallback(this, title, ampName, fromPush,fromLink));
                consentManager.show(this);
            }
            else {
                Log.d("showads", "else case");
                openVideoPage(title, ampName, fromPush,fromLink);
        }

    }

    public Typeface loadRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }


}
