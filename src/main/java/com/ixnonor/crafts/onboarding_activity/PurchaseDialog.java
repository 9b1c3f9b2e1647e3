/*
 * A plain Dialog with no behaviour of its own. DismissListener is the callback type that other
 * classes implement.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Dialog;
import android.content.Context;

/**
 * The purchase dialog that AdsAfterPurchaseDialog closes once its popup is confirmed.
 */
public class PurchaseDialog extends Dialog {

    /** Called when the purchase flow's popups are closed. */
    public interface DismissListener {
        void onDismiss();
    }

    public PurchaseDialog(Context context) {
        super(context);
    }
}
