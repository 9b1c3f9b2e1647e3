/*
 * Starts the 7-day full-app checkout by handing the activity and callback to
 * ConsumableHelper.checkFullAppConsumable, with the preferences given to the constructor.
 */
package checkout;

import android.app.Activity;
import android.content.SharedPreferences;

import purchases.ConsumableHelper;

/** The checkout flow of the 7-day full-app purchase. */
public class CheckoutManager extends ConsumableHelper {
    public CheckoutManager(SharedPreferences prefs) {
        super(prefs);
    }

    public void startPurchase(Activity activity, Callback callback) {
        checkFullAppConsumable(activity, callback);
    }
}
