/*
 * Shows a PurchaseDialog and then an AdsAfterPurchaseDialog over it, on a bare AppCompatActivity.
 * Checks the popup's minimum width and that its action button stores adsFinishPopupShown,
 * dismisses both dialogs and runs the dismiss callback exactly once.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsAfterPurchaseDialogTest {

    @Test
    public void continueStoresFlagAndClosesBothDialogsAndCallsBack() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), 0);
        PurchaseDialog purchase = new PurchaseDialog(activity);
        purchase.show();
        // A one-element array, because the lambda can only capture an effectively final variable
        // and still needs to count the calls.
        int[] dismissed = {0};
        AdsAfterPurchaseDialog popup = new AdsAfterPurchaseDialog(activity, activity, 1080, () -> dismissed[0]++, purchase);
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();
        // With a width of 1080 passed in, the laid-out main layout reports a minimum width of 960
        // once the looper has run.
        assertEquals(960, popup.findViewById(R.id.mainLayoutDialog).getMinimumWidth());
        assertFalse(prefs.getBoolean("adsFinishPopupShown", false));

        popup.findViewById(R.id.buttonAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("adsFinishPopupShown", false));
        assertFalse(purchase.isShowing());
        assertFalse(popup.isShowing());
        assertEquals(1, dismissed[0]);
    }
}
