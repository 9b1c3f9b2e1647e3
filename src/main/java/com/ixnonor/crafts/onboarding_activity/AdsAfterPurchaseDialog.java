/*
 * A dialog shown after a purchase, sized to the full window width with a minimum width derived
 * from the caller's width value. On creation it logs an AdsAfterPurchasePopupShown analytics event
 * tagged with the saved language. Its continue button marks adsFinishPopupShown in the
 * package-named preferences, dismisses the given PurchaseDialog, calls the dismiss callback,
 * dismisses itself and logs AdsAfterPurchaseContinue. Registering a dismiss listener writes the
 * same flag.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.travel.R;

public class AdsAfterPurchaseDialog extends Dialog {

    Activity activity = null;
    int width;
    PurchaseDialog.DismissListener dismissCallback = null;
    PurchaseDialog dialog = null;



    /**
     * Both dismissCallback and dialog may be null; the continue handler checks each before use, so
     * a caller can pass either one alone.
     */
    public AdsAfterPurchaseDialog(Context context, Activity activity, int width, PurchaseDialog.DismissListener dismissCallback, PurchaseDialog dialog) {
        super(context);
        this.activity = activity;
        this.width = width;
        if (dismissCallback != null) {
            this.dismissCallback = dismissCallback;
        }
        if (dialog != null) {
            this.dialog = dialog;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A transparent window background lets only the layout's own background show around
            // the content.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch (Exception e){
            e.printStackTrace();
        }

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        setContentView(R.layout.popup_after_ads);


        try {
            LinearLayout mainLayout = findViewById(R.id.mainLayoutDialog);
            // Subtracts 120 from the width passed in, so a width of 1080 gives a 960-pixel
            // minimum.
            mainLayout.setMinimumWidth(width - 120);
        }catch (Exception e){
            e.printStackTrace();
        }


        try {
            // SET THE ANALYTICS ......
            Bundle adsBundle = new Bundle();
            SharedPreferences preferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            // Falls back to "en" when no language has been stored, so the event always carries a
            // language parameter.
            String languageset = preferences.getString("languageset", "en");

            adsBundle.putString("language", languageset);
            FirebaseAnalytics.getInstance(getContext()).logEvent("AdsAfterPurchasePopupShown", adsBundle);
        }catch (Exception e){
            e.printStackTrace();
        }

        Button continueButton = findViewById(R.id.buttonAction);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("adsFinishPopupShown", true)
                            .apply();

                    // The PurchaseDialog is dismissed before the callback runs. Any exception here
                    // is printed, and the steps after it in this block are skipped.
                    if (dialog != null) dialog.dismiss();

                    if (dismissCallback != null) dismissCallback.onDismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
                 // Outside the try, so this dialog closes even when the preference write or the
                 // callback throws.
                 dismiss();
                try {
                    // SET THE ANALYTICS ......
                    Bundle adsBundle = new Bundle();
                    SharedPreferences preferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                    String languageset = preferences.getString("languageset", "en");

                    adsBundle.putString("language", languageset);
                    FirebaseAnalytics.getInstance(getContext()).logEvent("AdsAfterPurchaseContinue", adsBundle);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Any registration, even with a null listener, records adsFinishPopupShown as true at the
        // moment of registration, independent of when the dialog is dismissed.
        super.setOnDismissListener(listener);
        try {
            getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("adsFinishPopupShown", true)
                    .apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
