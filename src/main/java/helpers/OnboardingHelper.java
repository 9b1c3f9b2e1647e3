/*
 * Reads two flags from the package-named preferences file; each answers false until true has been
 * stored under its key, as on a fresh install.
 */
package helpers;

import android.content.Context;

/** The onboarding state, stored in the app's preferences. */
public class OnboardingHelper {
    public static boolean isOnboardingComplete(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("onboardingComplete", false);
    }

    public static boolean isPreferencesSaved(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("preferencesSaved", false);
    }
}
