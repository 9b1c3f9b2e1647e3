/*
 * Static launchers for shared screens. Each builds an intent from the caller's context and starts
 * it without finishing the caller.
 */
package helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixnonor.crafts.newOnboarding.PaywallActivityNew;
import com.ixnonor.crafts.newOnboarding.PaywallRegularActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

/** Opens the app's shared destinations. */
public class NavigationHelper {
    /** The premium screen; the caller stores PremiumBuyFrom first. */
    public static void openPremium(Activity activity) {
        activity.startActivity(new Intent(activity, PaywallRegularActivity.class));
    }

    /** Launches the app from its entry screen (the package's launch intent). */
    public static void launch(Activity activity) {
        // Needs a launcher activity declared for the package; otherwise the launch intent is null.
        activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()));
    }

    /** The onboarding's next step after the language is chosen. */
    public static void continueOnboarding(Activity activity) {
        activity.startActivity(new Intent(activity, OnBoardingMainActivity.class));
    }

    /** The RevenueCat paywall, as MainActivity opens it. */
    public static void openPaywall(Context context) {
        // Callers pass an activity context, because no NEW_TASK flag is added here.
        context.startActivity(new Intent(context, PaywallActivityNew.class).putExtra("OpenNewPaywall", true));
    }
}
