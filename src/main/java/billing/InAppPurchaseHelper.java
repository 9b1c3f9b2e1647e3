package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;

/** Buys one in-app product through Play Billing; the result goes to the listener it was given. */
public class InAppPurchaseHelper {
    private final Activity activity;
    private final PurchasesUpdatedListener listener;
    private final BillingClient billingClient;

    public InAppPurchaseHelper(Activity activity, PurchasesUpdatedListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity).setListener(listener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
    }

    /** Connects, looks the product up and opens Play's purchase sheet; a failure goes to the listener. */
    public void purchase(String productId, String kind) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onPurchasesUpdated(result, null);
                    return;
                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("inapp").build())).build();
                billingClient.queryProductDetailsAsync(params, (found, details) -> {
                    if (details.getProductDetailsList().isEmpty()) {
                        listener.onPurchasesUpdated(found, null);
                        return;
                    }
                    BillingFlowParams flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.getProductDetailsList().get(0)).build())).build();
                    activity.runOnUiThread(() -> billingClient.launchBillingFlow(activity, flow));
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
}
