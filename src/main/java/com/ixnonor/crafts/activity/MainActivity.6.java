package com.ixnonor.crafts.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.ixnonor.crafts.fragment.ContentFragment;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.travel.R;
import common.AppHelper;
import dialogs.StreakUnlockDialog;
import java.util.Arrays;
import java.util.List;
import o8.o_2;

public class MainActivity extends AppCompatActivity implements o_2 {
    public AppHelper appHelper = null;
    boolean hasUpdate = false;
    String target = "";
    boolean isPhone = true;

    private BillingClient billingClient = null;
    public Dialog dialog;
    SharedPreferences prefs;

    o8.b_2 billingListener = new o8.b_2() {
        @Override
        public void a(@NonNull BillingResult billingResult) {
            // The acknowledgement result is not used.
        }
    };
    private boolean channelsCreated = false;

    re.b_2 updateManager = null;

    @Override
    protected void onDestroy() {
        try {
            hasUpdate = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            appHelper.controller.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ContentFragment.pageIndex = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();

        try {
            channelsCreated = true;

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            } else {
                billingResult.getResponseCode();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    BottomNavigationView bottomNav;
    private com.google.android.material.navigation.NavigationView navigationView;

    public m5.d0_2 navigator;

    @Override
    protected void onResume() {
        try {
            if (!getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app") && !getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("streakIncreased", false)) {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("streakIncreased", false).apply();
                    int count = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("VideoStreakCount", 0);
                    List<Integer> arrayList = Arrays.asList(1, 2, 3, 5, 7, 10, 30, 45, 60, 90, 120, 180, 250, 300, 365);
                    if (arrayList.contains(count)) {
                        Dialog streakUnlockDialog;
                        int index = arrayList.indexOf(count);
                        List<String> titles = Arrays.asList(
                                "Radiant Beginnings",
                                "Joyful Success Duet",
                                "Triumphant Harmony",
                                "Ascending Bliss",
                                "Lucky Streak Symphony",
                                "Perfect Ten Euphoria",
                                "Marvelous Month Milestone",
                                "Fortune Flourish Fiesta",
                                "Endurance Odyssey of Joy",
                                "Quarter Quest Jubilation",
                                "Century of Cheerful Dedication",
                                "Half-Year Heroic Highs",
                                "Tenacious Trail of Happiness",
                                "Triple Century Jubilance",
                                "Yearlong Victory Voyage"
                        );
                        String filename = (index + 1) + ".png";
                        streakUnlockDialog = new StreakUnlockDialog(this, this, titles.get(index), count, filename);
                        streakUnlockDialog.create();

                        streakUnlockDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (navigationView.getMenu().findItem(R.id.onBoardingMainActivity) != null) {
                if (bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity || navigationView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked()) {
                    bottomNav.setSelectedItemId(R.id.newHome);
                    navigationView.getMenu().findItem(R.id.newHome).setChecked(true);
                    navigator.D(R.id.newHome, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            channelsCreated = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
        try {
            if (updateManager != null) {
                updateManager.b().addOnSuccessListener(result -> startUpdateIfAvailable(result));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    void handlePurchase(Purchase purchase) {
        try {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    // Acknowledge the purchase if it hasn't already been acknowledged.
                    o8.a_2 acknowledgePurchaseParams =
                            o8.a_2.b()
                                    .b(purchase.getPurchaseToken())
                                    .a();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingListener);
                }
                String id = purchase.c().get(0);

                if (id != null && id.contains("premium") && !id.contains("article") && !id.contains("assistant")) {

                    try {
                        if (!AppHelper.isPremium) {
                            AppHelper.isPremium = true;
                            new AlertDialog.Builder(this)
                                    .setCancelable(false)
                                    .setTitle(R.string.welcome_premium)
                                    .setMessage(R.string.welcome_premium_message)
                                    .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            try {
                                                AppHelper.isPremium = true;
                                                prefs.edit().putBoolean("premiumapp", true).apply();
                                                Intent mIntent = new Intent(MainActivity.this, MainActivity.class);
                                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                mIntent.putExtra("target", "none");
                                                finish();
                                                startActivity(mIntent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .create()
                                    .show();


                        }
                        AppHelper.isPremium = true;
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (id != null && id.contains("article")) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setCancelable(false)
                            .setTitle(R.string.congrats)
                            .setMessage(getString(R.string.all_articles_unlocked))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        Intent mIntent = new Intent(MainActivity.this, SplashScreen.class);
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mIntent.putExtra("target", "none");
                                        mIntent.putExtra("link", "articles.example/PageArticle");
                                        finish();
                                        startActivity(mIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .create()
                            .show();
                } else if (id != null && id.contains("unlockappfull")) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setCancelable(false)
                            .setTitle(R.string.welcome_premium)
                            .setMessage(getString(R.string.welcome_premium_message))
                            .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        Intent mIntent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mIntent.putExtra("target", "none");
                                        finish();
                                        startActivity(mIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .create()
                            .show();
                }

                if (id != null && !id.isEmpty() && !id.contains("article")) {
                    try {
                        AppHelper.isPremium = true;
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AppHelper.logEvent("Premium purchased", AppHelper.tracker, "PREMIUM", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                new AlertDialog.Builder(MainActivity.this)
                        .setCancelable(false)
                        .setTitle("Sorry, Your purchase is still pending")
                        .setMessage("Please complete the steps mentioned by Google Play or wait for some time, Your purchase will get activated once its marked as complete by Google play. Please contact Google Play team for further support.")
                        .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only closes the dialog.
                            }
                        })
                        .create()
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNetworkAvailable(Context context) {
        try {

            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
