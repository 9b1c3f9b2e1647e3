package purchases;

import android.app.Activity;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import billing.InAppPurchaseHelper;

/** Buys the 7-day full-app consumable; a completed purchase records its date and the premium flags. */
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
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
                prefs.edit().putString("fullAppConsumablePurchaseDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()))
                        .putBoolean("ConsumablePremiumFullApp", true).putBoolean("premiumapp", true).apply();
                callback.onResult(true, "");
            } else {
                callback.onResult(false, result.getDebugMessage());
            }
        }).purchase(prefs.getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");
    }
}
