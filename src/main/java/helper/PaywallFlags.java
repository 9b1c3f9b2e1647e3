/*
 * Reads four paywall booleans from the app's preferences. Each public method names its own key and
 * goes through the shared lookup.
 */
package helper;

import android.content.Context;

/** Which paywall the app prefers, from the app's stored settings (false when unset). */
public class PaywallFlags {
    /**
     * Opens the preferences file named after the package, the same file the other helpers here
     * read and write.
     */
    static boolean flag(Context context, String key) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static boolean prefersIntroPaywall(Context context) { return flag(context, "prefersIntroPaywall"); }

    public static boolean allowsIntroPaywall(Context context) { return flag(context, "allowsIntroPaywall"); }

    public static boolean prefersOnboardingPaywall(Context context) { return flag(context, "prefersOnboardingPaywall"); }

    public static boolean allowsOnboardingPaywall(Context context) { return flag(context, "allowsOnboardingPaywall"); }
}
