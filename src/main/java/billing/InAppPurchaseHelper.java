/*
 * Runs a one-time in-app purchase through Play Billing and passes every outcome to the caller's
 * listener. purchase connects the client, looks up the product's details and launches the billing
 * flow on the UI thread. Setup or lookup failures go straight to the listener. The client reports
 * the purchase result to onPurchasesUpdated. For the kind fullAppConsumable, that method consumes
 * each purchased item and stores the purchase time and premium flags before forwarding. The kind
 * is shared state, so a result is handled by the kind of the latest purchase call.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Buys one in-app product through Play Billing; the result goes to the listener it was given. */
public class InAppPurchaseHelper {
    private final Activity activity;
    private final PurchasesUpdatedListener listener;
    private final BillingClient billingClient;
    /**
     * Read by onPurchasesUpdated; while it is empty, results are only forwarded.
     */
    private String kind = "";

    public InAppPurchaseHelper(Activity activity, PurchasesUpdatedListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Results go to onPurchasesUpdated rather than straight to the listener, so consumption
        // and the stored flags come first. Pending one-time purchases are enabled, so a purchase
        // may arrive in the PENDING state.
        billingClient = BillingClient.newBuilder(activity).setListener(this::onPurchasesUpdated)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
    }

    /** Connects, looks the product up and opens Play's purchase sheet; a failure goes to the listener. */
    public void purchase(String productId, String kind) {
        // Stored before connecting, because the result callback arrives later and reads it.
        this.kind = kind;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // A failed setup reaches the listener with a null purchase list, the same shape as
                // a failed purchase.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onPurchasesUpdated(result, null);
                    return;
                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("inapp").build())).build();
                billingClient.queryProductDetailsAsync(params, (found, details) -> {
                    // An id with no matching product forwards the query's own result with null
                    // purchases, and that result's code may still be OK.
                    if (details.getProductDetailsList().isEmpty()) {
                        listener.onPurchasesUpdated(found, null);
                        return;
                    }
                    BillingFlowParams flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.getProductDetailsList().get(0)).build())).build();
                    // The details callback may not run on the main thread, so the flow is launched
                    // on the UI thread.
                    activity.runOnUiThread(() -> billingClient.launchBillingFlow(activity, flow));
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** A completed 7-day full-app purchase is consumed, so it can be bought again, and its date opens the premium window. */
    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Any other kind, a non-OK result or a null list skips this block and is only forwarded
        // below.
        if (kind.equals("fullAppConsumable") && result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Pending purchases are skipped, so no flags are set until payment completes.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                // The consume result is ignored, and the flags below are written whether or not
                // consumption succeeds.
                billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), (consumed, token) -> { });
                // Written once per purchased item under the same keys, so with several items the
                // last write's time remains.
                activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                        .putString("fullAppConsumablePurchaseDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()))
                        .putBoolean("ConsumablePremiumFullApp", true).putBoolean("premiumapp", true).apply();
            }
        }
        // Forwarded for every result, after the local handling above.
        listener.onPurchasesUpdated(result, purchases);
    }
}
