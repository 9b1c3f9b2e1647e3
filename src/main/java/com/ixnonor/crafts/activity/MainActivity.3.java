package com.ixnonor.crafts.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.navigation.fragment.NavHostFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.recipe_analyser.RecipeExploreActivity;
import com.ixnonor.crafts.sparkles.SparkleWebActivity;
import com.ixnonor.travel.R;
import billing.InAppPurchaseHelper;
import checkout.CheckoutManager;
import purchase.PurchaseListener;
import util.ApiHelper;
import util.FeatureChecks;

public class MainActivity extends AppCompatActivity implements PurchaseListener {

    public m5.d0_2 navigator;
    private NavigationView navigationView;
    String appPackage = "";
    String contentKey = "";
    boolean isPhone = true;
    BottomNavigationView bottomNav;

    // The result of this launcher is not used
    private ActivityResultLauncher<String> resultLauncher = registerForActivityResult(
            new h.c_2(),
            result -> {
            });

    /**
     * This binds both navigation views to the host fragment's controller, hides the one not used
     * for this form factor, then replaces item handling for selected packages.
     */
    public void setupNavigation() {
        try {
            Log.d("NavigationCheck","set up navigation");
            NavHostFragment navHostFragment =
                    (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
            r5.c_2.f(bottomNav, navHostFragment.getNavController());
            r5.c_2.g(navigationView, navHostFragment.getNavController());
            // Only one navigation view stays visible. Phones keep the bottom bar, and other
            // layouts keep the side menu.
            if (isPhone) {
                navigationView.setVisibility(View.GONE);
            } else {
                bottomNav.setVisibility(View.GONE);
                Log.d("fwefwea","set up navigation");
            }

            // Only the packages listed here get custom listeners, so the sparkles and onboarding
            // items can open separate activities instead of navigating in place. Any other package
            // falls through to the onboarding check and then to the default binding.
            if (getPackageName().equals("beauty.skin.care.app") || getPackageName().equals("com.ixnonor.hairstyles")||  getPackageName().equals("com.ixnonor.haircare") || getPackageName().equals("korean.skin.care.face.routine")||  getPackageName().equals("learn.knitting.Crochet.step") || getPackageName().equals("embroidery.design.app.tutorial") || getPackageName().equals("sing.songs.learn.singing")||getPackageName().equals("jewellery.maker.making.tutorial")
                    || getPackageName().equals("manga.anime.toon")||getPackageName().equals("learn.drums.beginners")|| getPackageName().equals("com.ixnonor.beautyvideos") || getPackageName().equals("com.ixnonor.beautycare") || getPackageName().equals("men.grooming.tips.skincare")
                    || getPackageName().equals("face.yoga.glowing.skin")|| getPackageName().equals("short.hairstyles.steps")|| getPackageName().equals("african.braids.hairstyle")|| getPackageName().equals("easy.airfryer.recipes")|| getPackageName().equals("men.hairstyle.haircut")) {
                Log.d("NavigationCheck","set custom navigation");
                bottomNav.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        Log.d("NavigationCheck","clicked item: "+item.getItemId()+" , sparkle id: 2131362904");
                        if (item.getItemId() == R.id.sparklesFragment) {
                            try{
                                // This branch checks the appPackage field, not getPackageName().
                                // Unless appPackage is set elsewhere, it matches none of these
                                // names and the sparkles item opens NewAIActivity.
                                if (appPackage.equals("easy.airfryer.recipes")){
                                    Intent intent = new Intent(MainActivity.this, RecipeExploreActivity.class);
                                    intent.putExtra("openAIPage",true);
                                    startActivity(intent);
                                }else if (appPackage.equals("learn.knitting.Crochet.step") || appPackage.equals("embroidery.design.app.tutorial") || appPackage.equals("sing.songs.learn.singing")||appPackage.equals("jewellery.maker.making.tutorial")
                                        || appPackage.equals("manga.anime.toon")||appPackage.equals("learn.drums.beginners")) {
                                    Intent intent = new Intent(MainActivity.this, SparkleWebActivity.class);
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                                    intent.putExtra("openAIPage",true);
                                    startActivity(intent);
                                }
                                // Returning false leaves the sparkles item unselected, so the
                                // current tab stays highlighted while the other activity is on
                                // top.
                                return false;
                            }catch (Exception e){
                                Log.d("NavigationCheck","Error: "+e.getMessage());
                                // If starting the activity throws, the item is reported as
                                // selected even though nothing opened.
                                return true;
                            }
                        } else {
                            // Every item other than sparkles goes through the shared navigator,
                            // and returning true marks it selected.
                            r5.c_2.e(item, navigator);
                            return true;
                        }
                    }
                });

                navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        Log.d("NavigationCheck","1.clicked item: "+item.getItemId()+" , sparkle id: 2131362904");
                        // This is the side-menu copy of the bottom-bar handler. Its package list
                        // is checked separately, so a change to one list does not carry over to
                        // the other.
                        if (item.getItemId() == R.id.sparklesFragment) {
                            try{
                                if (appPackage.equals("easy.airfryer.recipes")){
                                    Intent intent = new Intent(MainActivity.this, RecipeExploreActivity.class);
                                    intent.putExtra("openAIPage",true);
                                    startActivity(intent);
                                }else if (appPackage.equals("learn.knitting.Crochet.step") || appPackage.equals("embroidery.design.app.tutorial") || appPackage.equals("sing.songs.learn.singing")||appPackage.equals("jewellery.maker.making.tutorial")
                                        || appPackage.equals("manga.anime.toon")) {
                                    Intent intent = new Intent(MainActivity.this, SparkleWebActivity.class);
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                                    intent.putExtra("openAIPage",true);
                                    startActivity(intent);
                                }
                                return false;
                            }catch (Exception e){
                                return true;
                            }
                        } else {
                            r5.c_2.e(item, navigator);
                            return true;
                        }
                    }
                });
            } else if (FeatureChecks.isOnboardingEnabled(this) || FeatureChecks.isOnboardingAvailable(this)) {
                bottomNav.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        if (item.getItemId() == R.id.onBoardingMainActivity){
                            Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                            // The "fromCardView" extra is set the same way from both navigation
                            // views.
                            intent.putExtra("fromCardView","fromCardView");
                            startActivity(intent);
                            return false;
                        } else {
                            r5.c_2.e(item, navigator);
                            return true;
                        }
                    }
                });

                navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        if (item.getItemId() == R.id.onBoardingMainActivity){
                            Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                            intent.putExtra("fromCardView","fromCardView");
                            startActivity(intent);
                            return false;
                        } else {
                            r5.c_2.e(item, navigator);
                            return true;
                        }
                    }
                });
            } else {
                Log.d("NavigationCheck","set default navigation");
                // In the default case, the bottom bar is bound to navigator while the side menu
                // stays bound to the nav controller.
                r5.c_2.f(bottomNav, navigator);
                r5.c_2.g(navigationView, navHostFragment.getNavController());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showExitDialog() {
        try {
            new AlertDialog.Builder(MainActivity.this)
                    .setCancelable(false)
                    .setMessage(R.string.sure_to_exit)
                    .setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // finishAffinity closes every activity in this task. If it throws,
                                // only this activity is finished.
                                finishAffinity();
                            } catch (Exception e) {
                                finish();
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(com.ixnonor.travel.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This builds and may show the premium offer dialog, logging analytics for show, click,
     * purchase outcome and plain dismissal.
     */
    public void showPremiumDialog() {
        Log.e("secondmain", "showing premium options");
        // Nothing is shown or logged to analytics when ApiHelper.isPremium is already true.
        if (

                !ApiHelper.isPremium

        ) {
            try {
                // This is a one-element array so the anonymous listeners can change the flag,
                // since captured locals must be effectively final.
                final boolean[] clickedFlag = {false};
                try {

                    Bundle bundle = new Bundle();
                    // The language tag comes from the "languageset" preference and defaults to
                    // "en" when it is unset.
                    bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("premiumDialogMainActivity", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ApiHelper.trackEvent("premium_iap", "premium dialog shown", " Country- " + ApiHelper.country, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Dialog dialog = new Dialog(MainActivity.this);
                // Unlike the exit dialog, this one can be cancelled with back or an outside tap,
                // and that still reaches the dismiss listener.
                dialog.setCancelable(true);

                try {
                    // The no-title feature has to be requested before setContentView, and the
                    // window rejects it afterwards.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.setContentView(R.layout.flash_dialog_premium);
                CardView v1 = dialog.findViewById(R.id.premiumcardview);
                CardView v2 = dialog.findViewById(R.id.premiumcardImage);
                CardView v3 = dialog.findViewById(R.id.maincardview);
                TextView tv = dialog.findViewById(R.id.textFlash);
                tv.setTypeface(loadRobotoTypeface(MainActivity.this));
                TextView tv2 = dialog.findViewById(R.id.textFlash2);
                tv2.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
                tv2.setText(getResources().getString(R.string.and_all_other_premium_features) + "\n" + getResources().getString(R.string.for_seven_days));

                TextView tv3 = dialog.findViewById(R.id.textView);
                tv3.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
                tv3.setText(getResources().getString(R.string.get_gold) + " " + getResources().getString(R.string.for_seven_days));

                TextView tv4 = dialog.findViewById(R.id.topchiptext);
                tv4.setTypeface(loadRobotoTypeface(MainActivity.this));

                TextView tv5 = dialog.findViewById(R.id.textPrice);
                tv5.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Black_2.ttf"));

                TextView tv6 = dialog.findViewById(R.id.textPriceOFF);
                tv6.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
                // The strike-through flag is ORed in so the text view's existing paint flags are
                // kept.
                tv6.setPaintFlags(tv6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                TextView tv7 = dialog.findViewById(R.id.textPriceOFFpercentage);
                tv7.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));


                // Only v1 and v3 start a purchase, and both run the same steps.
                v1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            clickedFlag[0] = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppConsumableDoneClicked", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseStarted", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The purchase path is chosen per call. The checkout flow reports back
                            // through the lambda, while the in-app helper is given this activity
                            // as context and listener.
                            if (FeatureChecks.usesCheckoutFlow(MainActivity.this)) {
                                CheckoutManager h = new CheckoutManager(getSharedPreferences(getPackageName(), MODE_PRIVATE));
                                h.startPurchase(MainActivity.this, (success, message) -> handlePurchaseResult(dialog, success, message));
                            } else {
                                InAppPurchaseHelper inAppPurchaseHelper = new InAppPurchaseHelper(MainActivity.this, MainActivity.this);
                                // If no product id is stored under "fullAppConsumable_premiumId",
                                // the fixed default id is used.
                                inAppPurchaseHelper.purchase(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");
                            }
                        } catch (Exception e) {
                            // Any exception while starting either purchase path shows a short
                            // retry toast and leaves the dialog open.
                            Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                    private void handlePurchaseResult(Dialog dialog, boolean success, String message) {
                        if (success) {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseSuccess", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Dismissal is posted to the UI thread so it is safe whichever thread
                            // delivers the purchase callback.
                            runOnUiThread(() -> {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        } else {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseCancelled", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });


                v3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            clickedFlag[0] = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppConsumableDoneClicked", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseStarted", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (FeatureChecks.usesCheckoutFlow(MainActivity.this)) {
                                CheckoutManager h = new CheckoutManager(getSharedPreferences(getPackageName(), MODE_PRIVATE));
                                h.startPurchase(MainActivity.this, (success, message) -> handlePurchaseResult(dialog, success, message));
                            } else {
                                InAppPurchaseHelper inAppPurchaseHelper = new InAppPurchaseHelper(MainActivity.this, MainActivity.this);
                                inAppPurchaseHelper.purchase(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");
                            }
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                    private void handlePurchaseResult(Dialog dialog, boolean success, String message) {
                        if (success) {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseSuccess", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(() -> {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        } else {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseCancelled", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });


                // The dialog is shown only when premiumOffer is non-null, non-empty and not "0".
                // Otherwise its views and listeners are built but never displayed.
                if (!(ApiHelper.premiumOffer == null || ApiHelper.premiumOffer.isEmpty() || ApiHelper.premiumOffer.equals("0"))) {
                    dialog.show();
                }
                // Attaching the listener after show() still works, because dismissal happens later
                // on the UI thread, after this method returns.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        try {
                            // A dismissal is logged only if neither purchase card was tapped, so
                            // tapping a card and then closing the dialog is not counted as a plain
                            // dismiss.
                            if (!clickedFlag[0]) {
                                Bundle bundle = new Bundle();
                                bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("fullAppPopupDismissed", bundle);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
