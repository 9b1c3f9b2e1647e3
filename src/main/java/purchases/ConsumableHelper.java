/*
 * Starts a purchase of the consumable whose product id is stored in preferences, and turns the
 * billing result into a yes-or-no callback with a message.
 */
package purchases;

import android.app.Activity;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import billing.InAppPurchaseHelper;

/** Buys the 7-day full-app consumable (InAppPurchaseHelper records its date); the callback tells whether it completed. */
public class ConsumableHelper {
    public interface Callback {
        void onResult(boolean success, String message);
    }

    private final SharedPreferences prefs;

    public ConsumableHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void checkFullAppConsumable(Activity activity, Callback callback) {
        new InAppPurchaseHelper(activity, (result, purchases) -> {
            // Success needs an OK response and a first purchase already PURCHASED; a PENDING
            // purchase, a cancel or an empty list all report false.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()
                    && purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                callback.onResult(true, "");
            } else {
                callback.onResult(false, result.getDebugMessage());
            }
        }).purchase(prefs.getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");
    }
}
