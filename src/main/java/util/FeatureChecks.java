/*
 * Each public check reads the boolean stored under its own name in the package-named preferences,
 * the file Start's pref: arguments write, e.g. pref:usesCheckoutFlow:b=true.
 */
package util;

import android.content.Context;

/** Feature switches from the app's stored settings (false when unset). */
public class FeatureChecks {
    static boolean flag(Context context, String key) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static boolean isOnboardingEnabled(Context context) { return flag(context, "isOnboardingEnabled"); }

    public static boolean isOnboardingAvailable(Context context) { return flag(context, "isOnboardingAvailable"); }

    public static boolean usesCheckoutFlow(Context context) { return flag(context, "usesCheckoutFlow"); }
}
