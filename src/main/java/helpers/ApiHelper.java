/*
 * Holds process-wide state in static fields: premium flags, prices, country, version code and the
 * analytics logger. It also holds per-instance helpers: the JSON cache, favourites and a WebView.
 * The constructor records the version code and keeps the latest non-null analytics instance, and
 * start reads the SIM country. Query strings come from appParams, which reads the chosen language
 * each time. Static fields outlive any one helper, so a helper made later with null analytics
 * still logs through the earlier instance.
 */
package helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;

/** The app's helper for server queries, shared state and logging. */
public class ApiHelper {
    private final Context context;
    /**
     * Static so that logEvent works without an instance; null until some helper is made with
     * analytics.
     */
    private static FirebaseAnalytics eventLog;

    /** Shared state: premium, store prices and offers, the event label and the device's country. */
    public static boolean isPremium = false, adsDisabled = false;
    public static String tracker = "", defaultTitle = "", premiumPurchaseId = "", country = "", premiumOffer = "",
            lifetimePremiumId = "", premiumPrice = "", priceMacro = "", simCountryCode, topicId = "";
    /**
     * Empty until start runs.
     */
    public String appVersion = "";
    /** The app's version code, read when a helper is made. */
    public static String versionCode = "0";
    /** The language the user chose (languageset). */
    public String language;
    /** Caches the servers' JSON answers by name. */
    public final JsonStore jsonStore = new JsonStore();
    /** Released when the screen closes. */
    public WebView controller;
    public final FavoriteStore favoriteStore;

    public ApiHelper(Context context, Tracker tracker, FirebaseAnalytics analytics) {
        this.context = context;
        this.favoriteStore = new FavoriteStore(context);
        if (analytics != null) eventLog = analytics;
        // Overwrites the shared static value on every construction.
        versionCode = versionCode(context);
    }

    /** Reads what the helper reports about the app and the device: version and SIM country. */
    public void start() {
        appVersion = versionCode(context);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Gives a lower-case ISO country code, or an empty string when no SIM country is known.
        // country is overwritten with it, replacing any earlier value.
        simCountryCode = tm.getSimCountryIso();
        country = simCountryCode;
    }

    /** A client for each request: one client's requests share an HttpContext, so concurrent ones may swap hosts. */
    public AsyncHttpClient getHttpClient() {
        return new AsyncHttpClient();
    }

    /** Logs an event (category, action, label) to Firebase Analytics. */
    public static void logEvent(String category, String action, String label, boolean nonInteraction) {
        // Events logged before any helper receives analytics are dropped.
        if (eventLog == null) return;
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        // Each run of non-word characters becomes one underscore, because event names allow only
        // letters, digits and underscores; "Video Play-Start" becomes "Video_Play_Start". action
        // and label go as event parameters.
        eventLog.logEvent(category.replaceAll("\\W+", "_"), params);
    }

    public static boolean isCoursesDisabled() {
        return false;
    }

    /** The query that opens a URL's query part with ?: package name, language and version code. */
    public String getQueryParams(Context context) {
        // Example: language en and version code 12 give "?appname=" followed by the package name,
        // then "&lang=en&version=12".
        return "?" + appParams(context);
    }

    /** The same values continuing a URL's query part with &. */
    public String getAppQueryParams(Context context) {
        return "&" + appParams(context);
    }

    private static String appParams(Context context) {
        String language = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString("languageset", "en");
        return "appname=" + context.getPackageName() + "&lang=" + language + "&version=" + versionCode(context);
    }

    /** Whether the active network reaches the internet; ifUnknown when that can't be told. */
    public static boolean isOnline(Context context, boolean ifUnknown) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network the capabilities are null, so the result is false. INTERNET
            // means the network claims internet access, not that access was checked.
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Exception e) {
            // Only an exception, such as a missing service, returns the caller's fallback.
            return ifUnknown;
        }
    }

    static String versionCode(Context context) {
        try {
            // Any failure, such as the package info being unavailable, gives "0".
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "0";
        }
    }

    /** JSON answers kept in the app's preferences under their name (the home list as "main"). */
    public class JsonStore {
        public void save(String json, String key) {
            // As an inner class it writes through the enclosing helper's context. apply updates
            // memory at once and writes to disk later, so an immediate read already sees the new
            // value.
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(key, json).apply();
        }
    }
}
