package helpers;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

/** The app's helper for server queries, shared state and logging. */
public class ApiHelper {
    private final Context context;
    private final Tracker tracker;
    private final FirebaseAnalytics analytics;

    public ApiHelper(Context context, Tracker tracker, FirebaseAnalytics analytics) {
        this.context = context;
        this.tracker = tracker;
        this.analytics = analytics;
    }

    /** The query that opens with ? and carries the package name, language and version code. */
    public String getQueryParams(Context context) {
        String language = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString("languageset", "en");
        return "?appname=" + context.getPackageName() + "&lang=" + language + "&version=" + versionCode(context);
    }

    static String versionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "0";
        }
    }
}
