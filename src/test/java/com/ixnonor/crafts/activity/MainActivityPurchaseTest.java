/*
 * Drives MainActivity's purchase, offer-dialog, ad and update paths by answering its Play calls by
 * hand. Each launch builds BillingClients through the shadowed builder, which records them in the
 * order they are created. A test takes one client, calls its recorded connection, purchase or
 * product listener with a chosen result, and idles the looper. It then reads the preferences, the
 * ApiHelper statics and whatever dialog or intent followed. clickOk and buy bundle the common
 * sequences, and reset clears the static state that the shadows and ApiHelper keep.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.billingclient.api.*;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.ixnonor.crafts.Network;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.travel.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import helpers.ApiHelper;

/**
 * Purchases, the 7-day dialog, ads and the update check. Play's services are out of reach here, so every
 * BillingClient the app builds is a FakeBilling that records what the app asks and lets the test answer as
 * Play would; AppUpdateManagerFactory hands out Play's own FakeAppUpdateManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityPurchaseTest.ShadowBillingBuilder.class, MainActivityPurchaseTest.ShadowUpdateFactory.class},
        instrumentedPackages = {"com.android.billingclient.api.BillingClient$Builder", "com.google.android.play.core.appupdate.AppUpdateManagerFactory"})
public class MainActivityPurchaseTest {

    private final Application app = RuntimeEnvironment.getApplication();
    // The preference file these flows write; mode 0 is MODE_PRIVATE.
    private final SharedPreferences prefs = app.getSharedPreferences("com.ixnonor.travel", 0);

    // The client list, the update manager and ApiHelper's flags are all static and outlive a test;
    // clearing them here stops one test's clients and premium state from leaking into the next.
    @After
    public void reset() {
        ShadowBillingBuilder.clients.clear();
        ShadowUpdateFactory.next = null;
        ApiHelper.isPremium = false;
        ApiHelper.premiumOffer = "";
    }

    @Test
    public void billingConnectionRestoresPremiumAndQueriesTheLifetimePrice() throws Exception {
        // Both keys are stored before launch, so the restore path and the price query below use
        // travel_premium_life.
        prefs.edit().putBoolean("premiumrestart", true).putString("lifeTime_premiumId", "travel_premium_life").commit();
        MainActivity activity = launch(new Intent());
        FakeBilling billing = ShadowBillingBuilder.clients.get(0);
        // After a failed setup, one purchases query has been recorded and no price query; owned
        // keeps every query in call order.
        billing.connection.onBillingSetupFinished(result(BillingResponseCode.BILLING_UNAVAILABLE));
        assertEquals(1, billing.owned.size());
        assertNull(billing.prices);

        // A successful setup adds a second query, answered here with the owned lifetime product,
        // and asks for prices.
        billing.connection.onBillingSetupFinished(result(BillingResponseCode.OK));
        billing.owned.get(1).onQueryPurchasesResponse(result(BillingResponseCode.OK), List.of(purchase("travel_premium_life", 0)));
        billing.prices.onProductDetailsResponse(result(BillingResponseCode.OK),
                QueryProductDetailsResult.create(List.of(details("travel_premium_life")), List.of()));
        idle();
        assertTrue(prefs.getBoolean("premiumapp", false) && ApiHelper.isPremium);
        // Both prices come from the product JSON built in details: formattedPrice is stored as
        // monthlyPrice, and priceAmountMicros 4990000 as the string price_macro.
        assertEquals("€4.99", prefs.getString("monthlyPrice", ""));
        assertEquals("4990000", prefs.getString("price_macro", ""));
        // The restore shows the welcome-back alert, and its OK leads to SplashScreen with target
        // none.
        Intent splash = clickOk(activity, R.string.welcome_premium_back);
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        assertEquals("none", splash.getStringExtra("target"));
    }

    @Test
    public void purchaseResultsAcknowledgeAndLeadOnFromTheirDialogs() throws Exception {
        MainActivity activity = launch(new Intent());
        // The callback is called directly, as Play would call it; the purchase is acknowledged by
        // its token on the first client.
        activity.onPurchasesUpdated(result(BillingResponseCode.OK), List.of(purchase("travel_premium", 0)));
        assertEquals(List.of("token-travel_premium"), ShadowBillingBuilder.clients.get(0).acknowledged);
        assertTrue(prefs.getBoolean("premiumapp", false) && ApiHelper.isPremium);
        // OK on the welcome alert restarts MainActivity with target none and finishes this
        // instance.
        Intent restart = clickOk(activity, R.string.welcome_premium);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("none", restart.getStringExtra("target"));
        assertTrue(activity.isFinishing());

        // Each purchase gets a fresh activity, so each dialog read belongs to that purchase.
        activity = launch(new Intent());
        // The article pack leads through the congrats alert to SplashScreen, carrying the article
        // page link.
        activity.onPurchasesUpdated(result(BillingResponseCode.OK), List.of(purchase("travel_article_pack", 0)));
        Intent articles = clickOk(activity, R.string.congrats);
        assertEquals(SplashScreen.class.getName(), articles.getComponent().getClassName());
        assertEquals("articles.example/PageArticle", articles.getStringExtra("link"));

        activity = launch(new Intent());
        activity.onPurchasesUpdated(result(BillingResponseCode.OK), List.of(purchase("unlockappfull_7_travel", 0)));
        // The consumable shows the same welcome title but leads to onboarding.
        assertEquals(OnBoardingMainActivity.class.getName(), clickOk(activity, R.string.welcome_premium).getComponent().getClassName());

        activity = launch(new Intent());
        // State 4 is pending: the pending alert appears, and last().acknowledged stays empty.
        activity.onPurchasesUpdated(result(BillingResponseCode.OK), List.of(purchase("travel_premium", 4)));
        assertEquals("Sorry, Your purchase is still pending", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(last().acknowledged.isEmpty());
        // With a default of true, this passes only if false is stored, even though the earlier
        // purchases in this test stored true.
        assertFalse(prefs.getBoolean("premiumapp", true));
    }

    @Test
    public void sevenDayDialogBuysTheConsumableAndItsDateOpensThePremiumWindow() throws Exception {
        // The open counts and the consumable's product id are stored first. With usesCheckoutFlow
        // true, the purchase below is consumed; with it false, further down, the welcome alert
        // appears instead.
        prefs.edit().putInt("appOpenedtime", 5).putInt("total_appload", 3).putBoolean("usesCheckoutFlow", true).putString("fullAppConsumable_premiumId", "unlockappfull_7_travel").commit();
        // An offer of "0" shows no dialog, even with these counts.
        ApiHelper.premiumOffer = "0";
        launch(new Intent());
        assertNull(ShadowDialog.getLatestDialog());

        ApiHelper.premiumOffer = "50";
        launch(new Intent());
        Dialog offer = ShadowDialog.getLatestDialog();
        // A tap answered with an unavailable setup makes no purchase and leaves the dialog
        // showing.
        offer.findViewById(R.id.maincardview).performClick();
        last().connection.onBillingSetupFinished(result(BillingResponseCode.BILLING_UNAVAILABLE));
        idle();
        assertTrue(offer.isShowing());
        // buy taps the card again, so a new client is built and answered OK; the purchase is
        // consumed by its token and the dialog is dismissed.
        FakeBilling checkout = buy(offer, R.id.maincardview, "unlockappfull_7_travel");
        assertEquals(List.of("token-unlockappfull_7_travel"), checkout.consumed);
        assertFalse(offer.isShowing());
        // The next launch reads the stored purchase and turns premium on for the consumable.
        launch(new Intent());
        assertTrue(prefs.getBoolean("ConsumablePremiumFullApp", false) && prefs.getBoolean("premiumapp", false));

        // With the checkout flag off and no purchase date, buying through the latest dialog's
        // premium card shows the welcome alert and writes a purchase date.
        prefs.edit().putBoolean("usesCheckoutFlow", false).remove("fullAppConsumablePurchaseDate").commit();
        MainActivity activity = launch(new Intent());
        buy(ShadowDialog.getLatestDialog(), R.id.premiumcardview, "unlockappfull_7_travel");
        assertEquals(activity.getString(R.string.welcome_premium), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(prefs.getString("fullAppConsumablePurchaseDate", "").isEmpty());
    }

    @Test
    public void adsStartThreeSecondsAfterAnUnpaidOpenAndTheVideoListOpensWithoutALoadedAd() throws Exception {
        Network.offline(); // failed fetches retry with sleeps that move the clock past the 3 s
        // With purchased true, no showads log appears within 3 s.
        prefs.edit().putBoolean("showAds", true).putBoolean("purchased", true).commit();
        launch(new Intent());
        assertFalse(adAnswered(3_000));

        // Once unpaid, the answer is absent at 2,800 ms and present 200 ms later, so ads start
        // 3,000 ms after the open.
        prefs.edit().putBoolean("purchased", false).commit();
        MainActivity activity = launch(new Intent());
        assertFalse(adAnswered(2_800));
        assertTrue(adAnswered(200));
        // The queue is cleared so that the intent read is the one showAdThenNavigate starts.
        shadowOf(activity).clearNextStartedActivities();
        // No ad has loaded while offline, so the video list opens directly with the given code and
        // name.
        activity.showAdThenNavigate("Paris", "paris", false, false);
        idle();
        Intent videos = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), videos.getComponent().getClassName());
        assertTrue(videos.getBooleanExtra("videofragment", false));
        assertEquals("Paris", videos.getStringExtra("code"));
        assertEquals("paris", videos.getStringExtra("name"));
    }

    @Test
    public void updateCheckRunsUntilAnOfferedUpdateStoresTheVersionCode() {
        // With no update offered, the manager is kept and no version code is stored.
        assertNotNull(launch(new Intent()).updateManager);
        assertEquals(0, prefs.getInt("updateVersionCode", 0));

        // next stays set for the rest of this test, so both later launches get this manager, which
        // offers version code 2.
        FakeAppUpdateManager update = ShadowUpdateFactory.next = new FakeAppUpdateManager(app);
        update.setUpdateAvailable(2);
        launch(new Intent());
        assertTrue(update.isImmediateFlowVisible());
        // The immediate flow starts and 1 is stored, not the offered 2.
        assertEquals(1, prefs.getInt("updateVersionCode", 0));
        // Once a code is stored, a later launch leaves updateManager null.
        assertNull(launch(new Intent()).updateManager);
    }

    // Sets MainActivity as the component on the caller's intent, keeping its extras, then builds
    // it through resume and runs the looper work that setup posted.
    private static MainActivity launch(Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    // Advances the paused main looper 100 ms, so work posted by billing listeners and dialogs
    // runs.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Moves the clock on, then gives MobileAds' own thread time to call back on the main thread. */
    private static boolean adAnswered(long millis) throws InterruptedException {
        // Runs the main-looper tasks due within millis, then polls up to 100 times, 10 ms of real
        // time each, for a log under the showads tag. Logs are not cleared between calls, so any
        // earlier answer in the same test also counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("showads").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return !ShadowLog.getLogsForTag("showads").isEmpty();
    }

    // Checks the latest alert's title, then clears the started queue so that only the OK button's
    // intent is read. Returns null if OK starts nothing.
    private static Intent clickOk(MainActivity activity, int title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(title), shadowOf(dialog).getTitle().toString());
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps a card of the 7-day dialog and answers as Play does for a completed purchase of the product. */
    private static FakeBilling buy(Dialog offer, int card, String id) throws Exception {
        // Each tap builds a new client, so last() is the one this tap made.
        offer.findViewById(card).performClick();
        FakeBilling billing = last();
        billing.connection.onBillingSetupFinished(result(BillingResponseCode.OK));
        // Product details arrive before the flow starts, and exactly one launchBillingFlow call
        // must follow.
        billing.prices.onProductDetailsResponse(result(BillingResponseCode.OK), QueryProductDetailsResult.create(List.of(details(id)), List.of()));
        idle();
        assertEquals(1, billing.flows);
        // The purchase goes to the listener the builder captured, the same one the app registered.
        billing.purchases.onPurchasesUpdated(result(BillingResponseCode.OK), List.of(purchase(id, 0)));
        idle();
        return billing;
    }

    // The newest client built; this throws if none exists yet.
    private static FakeBilling last() {
        return ShadowBillingBuilder.clients.get(ShadowBillingBuilder.clients.size() - 1);
    }

    // A result carrying only a response code, as the fake returns and the tests pass to listeners.
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** Play's purchase JSON; purchaseState 4 is pending. */
    private static Purchase purchase(String id, int state) throws Exception {
        // The token is "token-" plus the id, which is what the acknowledged and consumed lists are
        // compared against; the signature is empty.
        return new Purchase("{\"productId\":\"" + id + "\",\"purchaseState\":" + state + ",\"acknowledged\":false,\"purchaseToken\":\"token-" + id + "\"}", "");
    }

    /** Play's product JSON, read by the library's own (package-private) constructor. */
    private static ProductDetails details(String id) throws Exception {
        // The constructor is opened with setAccessible. The JSON offers a one-time price of
        // 4990000 micros, formatted as €4.99.
        Constructor<ProductDetails> json = ProductDetails.class.getDeclaredConstructor(String.class);
        json.setAccessible(true);
        return json.newInstance("{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"title\":\"Premium\",\"name\":\"Premium\","
                + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"EUR\",\"formattedPrice\":\"€4.99\"}}");
    }

    // Robolectric replaces these Builder methods, which the instrumentedPackages setting makes
    // interceptable.
    @Implements(BillingClient.Builder.class)
    public static class ShadowBillingBuilder {
        /**
         * Every client built, in creation order; it is static, so reset clears it after each test.
         */
        static final List<FakeBilling> clients = new ArrayList<>();
        @RealObject BillingClient.Builder builder;
        /**
         * Kept per builder, so the client built from it sends purchases to the same listener.
         */
        PurchasesUpdatedListener listener;

        @Implementation
        protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
            // Returning the real builder keeps the caller's chained calls working.
            this.listener = listener;
            return builder;
        }

        @Implementation
        protected BillingClient build() {
            // Hands back a fake in place of the real client, so nothing reaches Play.
            FakeBilling client = new FakeBilling(listener);
            clients.add(client);
            return client;
        }
    }

    @Implements(AppUpdateManagerFactory.class)
    public static class ShadowUpdateFactory {
        /**
         * When set, every create call returns this same manager; otherwise each call gets a fresh
         * fake with no update offered.
         */
        static FakeAppUpdateManager next;

        @Implementation
        protected static AppUpdateManager create(Context context) {
            return next != null ? next : new FakeAppUpdateManager(context);
        }
    }

    /** Records the calls the app makes; the test answers through the listeners, as Play would. */
    static class FakeBilling extends BillingClient {
        /**
         * The app's purchase listener, passed in by the builder; buy answers through it.
         */
        final PurchasesUpdatedListener purchases;
        /**
         * Every purchases-query listener in order, while only the latest connection and product
         * listeners are kept.
         */
        final List<PurchasesResponseListener> owned = new ArrayList<>();
        final List<String> acknowledged = new ArrayList<>(), consumed = new ArrayList<>();
        BillingClientStateListener connection;
        ProductDetailsResponseListener prices;
        /**
         * Counts launchBillingFlow calls; each returns OK without showing anything.
         */
        int flows;

        FakeBilling(PurchasesUpdatedListener purchases) { this.purchases = purchases; }
        @Override public void startConnection(BillingClientStateListener listener) { connection = listener; }
        @Override public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) { owned.add(listener); }
        @Override public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) { prices = listener; }
        @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) { flows++; return result(BillingResponseCode.OK); }
        /**
         * Acknowledge and consume only record the token; their listeners are never called.
         */
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) { acknowledged.add(params.getPurchaseToken()); }
        @Override public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) { consumed.add(params.getPurchaseToken()); }
        /**
         * Reports disconnected and not ready, whatever setup result the test delivered.
         */
        @Override public int getConnectionState() { return ConnectionState.DISCONNECTED; }
        @Override public boolean isReady() { return false; }
        @Override public void endConnection() { }
        /**
         * Every feature is reported as unsupported.
         */
        @Override public BillingResult isFeatureSupported(String feature) { return result(BillingResponseCode.FEATURE_NOT_SUPPORTED); }
        /**
         * The remaining calls neither answer nor record anything.
         */
        @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { return null; }
        @Override public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { return null; }
        @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { return null; }
        @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { }
        @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { }
        @Override public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) { }
        @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { }
        @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { }
    }
}
