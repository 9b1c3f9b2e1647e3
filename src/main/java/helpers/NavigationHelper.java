package helpers;

import android.app.Activity;

/** The app's navigation between screens. */
public class NavigationHelper {

    /** Launches the app from its entry screen (the package's launch intent). */
    public static void launch(Activity activity) {
        activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()));
    }
}
