/*
 * Builds the settings screen from one layout and wires each card to a preference write, a dialog
 * or another activity. All state comes from the app's private SharedPreferences, opened under the
 * package name, and is read once in onCreateView for the first labels. Click handlers then re-read
 * or rewrite the same keys, so the labels and stored values move together. Which cards are shown
 * depends on the package name and on flags such as "multiplelanguages", "showSOTAAssistant" and
 * "ShowCustomerCenter". Login and logout both go through one result launcher, whose callback
 * updates the login label. Ten quick taps on the version text open a dialog with the stored
 * notification data, which can be copied.
 */
package com.ixnonor.crafts.fragment.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.ixnonor.crafts.newOnboarding.NewOnboardingActivity;
import com.ixnonor.crafts.newOnboarding.PaywallActivityNew;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.travel.R;

import helpers.NavigationHelper;
import helpers.OnboardingHelper;

public class SettingsFragment extends Fragment {

    /**
     * Inflated screen returned from onCreateView; every findViewById lookup in this class goes
     * through it.
     */
    View rootView;
    /**
     * Private store named after the package; the initial reads, every click handler and
     * showNotificationInfo all use this one instance.
     */
    SharedPreferences preferences;
    ScrollView scrollView;
    /**
     * Arrow on the remove-ads card, hidden once the user counts as premium.
     */
    ImageView removeAdsArrow;
    /**
     * Kept as fields because click handlers rewrite these labels after setup, as the notification
     * toggle and theme cycle do.
     */
    TextView notificationStatusText, themeStatusText;
    Boolean alwaysTrue = true;
    /**
     * Registered in onCreateView and used by both the sign-in and sign-out paths, so one callback
     * updates the login label for either result.
     */
    private ActivityResultLauncher<Intent> loginLauncher;
    /**
     * Snapshot taken when the view is created; the theme handler ignores it and re-reads the four
     * keys itself.
     */
    boolean isPremium = false;
    /**
     * Only decides the first notification label; the toggle handler reads "notification" straight
     * from preferences.
     */
    boolean notificationsEnabled = true;
    /**
     * Set from the "FromAIPage" argument and used only to pick the "fromWhichPage" extra on
     * logout.
     */
    boolean fromAiPage=false;

    /**
     * Loads a new Typeface from the bundled asset on each call, so each label styled below
     * triggers its own asset load.
     */
    public Typeface getRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    /**
     * Does all the screen setup in one pass: reads flags, finds cards, sets labels and typefaces,
     * registers the login launcher and attaches every listener before returning the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_settings2, container, false);
        preferences = requireContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        // Any one of the four purchase keys is enough: for example, only "sixMonthSubscribed" true
        // gives isPremium true, and all four false or missing gives false.
        isPremium = preferences.getBoolean("purchased", false) ||
                preferences.getBoolean("monthlySubscribed", false) ||
                preferences.getBoolean("sixMonthSubscribed", false) ||
                preferences.getBoolean("ConsumablePremiumFullApp", false);
        // Arguments are optional; without a bundle fromAiPage keeps its false default.
        if (getArguments() != null) {
             fromAiPage = getArguments().getBoolean("FromAIPage", false);
        }

        // Defaults to true, so notifications count as on until something stores false.
        notificationsEnabled = preferences.getBoolean("notification", true);
        // Used only for the first login label; the login card's click handler asks FirebaseAuth
        // again on each tap.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        CardView tellFriendRelative = rootView.findViewById(R.id.tellFriendRelative);
        CardView privacyPolicy = rootView.findViewById(R.id.privacyPolicy);
        CardView termsOfUse = rootView.findViewById(R.id.TermsOfUse);
        CardView ratingapp = rootView.findViewById(R.id.RateApp);
        CardView moreapps = rootView.findViewById(R.id.moreappsRelative);
        CardView removeads = rootView.findViewById(R.id.RemoveAds);
        CardView ManageSubscription = rootView.findViewById(R.id.ManageSubscription);
        CardView notificationCard = rootView.findViewById(R.id.autoMay);
        CardView changePrefs = rootView.findViewById(R.id.changePrefs);
        CardView favs = rootView.findViewById(R.id.favs);
        CardView changeLanguage = rootView.findViewById(R.id.changelanguage);
        CardView newCategory = rootView.findViewById(R.id.newCategory);
        CardView darkTheme = rootView.findViewById(R.id.darkTheme);
        CardView cardLogin = rootView.findViewById(R.id.cardLogin);
        CardView NeedHelp = rootView.findViewById(R.id.NeedHelpRelative);
        removeAdsArrow = rootView.findViewById(R.id.RemoveAdsarrow);
        scrollView = rootView.findViewById(R.id.scrollView);
        // One specific package hides the more-apps and tell-friend cards; if this check throws,
        // both cards keep their layout visibility.
        try {
            if (getActivity().getPackageName().equals("draw.animals.stepbystep.tutorial")) {
                moreapps.setVisibility(View.GONE);
                tellFriendRelative.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // The login card shows for a fixed list of package names, or for any package once
            // "showSOTAAssistant" is stored true; otherwise it is removed from the layout with
            // GONE.
            if (getActivity().getPackageName().equals("men.hairstyle.haircut")
                    || getActivity().getPackageName().equals("com.ixnonor.hairstyles")
                    || getActivity().getPackageName().equals("com.ixnonor.haircare")
                    || getActivity().getPackageName().equals("beauty.skin.care.app")
                    || getActivity().getPackageName().equals("makeup.app.artist.tips.tutorial")
                    || getActivity().getPackageName().equals("korean.skin.care.face.routine")
                    || getActivity().getPackageName().equals("com.ixnonor.beautyvideos")
                    || getActivity().getPackageName().equals("com.ixnonor.beautycare")
                    || getActivity().getPackageName().equals("men.grooming.tips.skincare")
                    || getActivity().getPackageName().equals("face.yoga.glowing.skin")
                    || getActivity().getPackageName().equals("short.hairstyles.steps")
                    || getActivity().getPackageName().equals("african.braids.hairstyle")
                    || getActivity().getPackageName().equals("book.summaries.read.novel")
                    || getActivity().getPackageName().equals("summaries.self.help.books")
                    || getActivity().getPackageName().equals("learn.ukulele.beginners")
                    || getActivity().getPackageName().equals("learning.guitar.chords")
                    || getActivity().getPackageName().equals("com.ixnonor.piano")
                    || preferences.getBoolean("showSOTAAssistant", false)) {
                cardLogin.setVisibility(View.VISIBLE);
            } else {
                cardLogin.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The help card is always hidden, so its empty listener never fires in practice.
        try {
            NeedHelp.setVisibility(View.GONE);
            NeedHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The help card is hidden; clicks do nothing.
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Substring match: any package name containing "kids" anywhere hides the request-category
        // card.
        if (getActivity().getPackageName().contains("kids"))
            newCategory.setVisibility(View.GONE);
        else
            newCategory.setVisibility(View.VISIBLE);

        try {
            // Reads versionName from the installed package; a lookup failure lands in the catch
            // below, which leaves the label as laid out and sets no tap listener.
            String versionName = "Version "
                    + getContext().getPackageManager().getPackageInfo(
                    getContext().getPackageName(), 0).versionName;
            TextView version = rootView.findViewById(R.id.version);
            version.setText(versionName);
            version.setTypeface(getRobotoTypeface(getContext()));
            Log.d("versionnum", "no: " + versionName);
            // One-element arrays let the lambda below change these counters, since captured locals
            // must be effectively final.
            final int[] counter = {0};  // Counter for the number of clicks
            final long[] lastClickTime = {0};  // Time of last click

            version.setOnClickListener(v -> {
                long currentTime = System.currentTimeMillis();
                // The 2-second gap is measured from the previous tap, not the first, so ten taps
                // each 1.5 s apart (13.5 s in all) still reach the count.
                if (currentTime - lastClickTime[0] > 2000) {
                    counter[0] = 0;  // Reset if more than 2 seconds passed
                }
                counter[0]++;
                lastClickTime[0] = currentTime;

                // Resetting on reaching 10 means a steady run of taps opens the dialog again at
                // the 20th tap.
                if (counter[0] >= 10) {
                    counter[0] = 0;
                    showNotificationInfo();
                }
            });
        } catch (Exception e) {
            Log.d("versionnum", "error: " + e.getMessage());
            e.printStackTrace();
        }

        // The launcher registration and login label further down sit in this same block, so they
        // run only if every lookup and setText before them succeeds.
        try {
            TextView text = rootView.findViewById(R.id.privacyPolicyText1);
            text.setTypeface(getRobotoTypeface(getContext()));

            text = rootView.findViewById(R.id.changelanguageText);
            text.setTypeface(getRobotoTypeface(getContext()));

            text = rootView.findViewById(R.id.TermsOfUseText1);
            text.setTypeface(getRobotoTypeface(getContext()));

            text = rootView.findViewById(R.id.text1);
            text.setTypeface(getRobotoTypeface(getContext()));

            text = rootView.findViewById(R.id.newCategoryText);
            text.setTypeface(getRobotoTypeface(getContext()));

            TextView cardLoginText = rootView.findViewById(R.id.cardLoginText);
            cardLoginText.setTypeface(getRobotoTypeface(getContext()));

            // The theme card's status is a TextView with this id; it is stored so the theme cycle
            // can relabel it.
            text = rootView.findViewById(R.id.darkThemearrow);
            themeStatusText = text;
            themeStatusText.setTypeface(getRobotoTypeface(getContext()));

            text = rootView.findViewById(R.id.text4);
            text.setTypeface(getRobotoTypeface(getContext()));

            text = rootView.findViewById(R.id.RemoveAdsText);
            text.setTypeface(getRobotoTypeface(getContext()));
            // Premium users see the premium label in place of the remove-ads text.
            if (isPremium) {
                text.setText(getString(R.string.premium_user));


            }

            text = rootView.findViewById(R.id.autoMayarrow);
            notificationStatusText = text;
            notificationStatusText.setTypeface(getRobotoTypeface(getContext()));

            if (notificationsEnabled) {
                // First label comes from the stored flag; the permission check below can still
                // override it.
                notificationStatusText.setText(getString(R.string.notify_on));

            } else {
                notificationStatusText.setText(getString(R.string.notify_off));
            }

            try {
                // Without the notification permission the label reads "off" and the stored flag is
                // forced to false, so the next toggle tap takes the turn-on branch.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    notificationStatusText.setText(getContext().getResources().getString(R.string.off));
                    preferences.edit().putBoolean("notification", false).apply();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }


            text = rootView.findViewById(R.id.autoMayText);
            text.setTypeface(getRobotoTypeface(getContext()));

            text = rootView.findViewById(R.id.favsText);
            text.setTypeface(getRobotoTypeface(getContext()));


            text = rootView.findViewById(R.id.changePrefsText);
            text.setTypeface(getRobotoTypeface(getContext()));


            // The callback reacts only to RESULT_OK with a "status" extra of "signInSuccess" or
            // "signOutSuccess"; any other result, null data or another status leaves the label as
            // it was.
            loginLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Intent data = result.getData();
                                String status = null;
                                if (data != null) {
                                    status = data.getStringExtra("status");
                                }
                                Log.e("sajfkhldf", String.valueOf(status));
                                if ("signInSuccess".equals(status)) {
                                    cardLoginText.setText(R.string.log_out);
                                } else if ("signOutSuccess".equals(status)) {
                                    cardLoginText.setText(R.string.login_signup);
                                }
                            }
                        }
                    });
            // When nobody is signed in, the stored "userEmailId" is also reset to an empty string,
            // so it does not outlive the session.
            if (user != null) {
                cardLoginText.setText(getString(R.string.log_out));
            } else {
                cardLoginText.setText(getString(R.string.login_signup));
                //User ID not present
                preferences.edit().putString("userEmailId", "").apply();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        cardLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Signed-in state is checked on each tap, not taken from the snapshot above, so it
                // follows logins made through the launcher.
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                    intent.putExtra("dataAction", "signIn");
                    intent.putExtra("fromWhichPage", "fromSettings");
                    loginLauncher.launch(intent);
                } else {
                    // Logout only asks for confirmation here; NewLoginActivity performs the
                    // sign-out and reports it back through the launcher. The No button has no
                    // listener and just closes the dialog.
                    new AlertDialog.Builder(requireContext())
                            .setTitle(getString(R.string.confirm_logout))
                            .setMessage(getString(R.string.are_you_sure_you_want_to_logout))
                            .setPositiveButton(requireContext().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                                    intent.putExtra("dataAction", "signOut");
                                    if (fromAiPage) {
                                        intent.putExtra("fromWhichPage", "fromAIPage");
                                    } else {
                                        intent.putExtra("fromWhichPage", "fromSettings");
                                    }
                                    loginLauncher.launch(intent);
                                }
                            })
                            .setNegativeButton(requireContext().getResources().getString(R.string.no), null)
                            .show();
                }
            }
        });

        // Premium users get a disabled remove-ads card; the subscription card appears only if
        // "ShowCustomerCenter" is also true. Non-premium users keep the layout's own visibility
        // for it.
        if (isPremium) {
            removeAdsArrow.setVisibility(View.GONE);
            removeads.setEnabled(false);

            if (preferences.getBoolean("ShowCustomerCenter", false)) {
                ManageSubscription.setVisibility(View.VISIBLE);
            } else {
                ManageSubscription.setVisibility(View.GONE);
            }
        }

        // Opens the paywall with "OpenCustomerCenter" set; the listener is attached whether or not
        // the card is visible.
        ManageSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PaywallActivityNew.class);
                intent.putExtra("OpenCustomerCenter", true);
                getContext().startActivity(intent);
            }
        });

        try {
            // Stored values -1, 2 and 1 map to Auto, Dark and Light, matching the
            // AppCompatDelegate modes set in the click handler; any other stored number leaves the
            // label as laid out.
            if (preferences.getInt("themeOfApp", -1) == -1) {
                themeStatusText.setText("Auto");
            } else if (preferences.getInt("themeOfApp", -1) == 2) {
                themeStatusText.setText("Dark");
            } else if (preferences.getInt("themeOfApp", -1) == 1) {
                themeStatusText.setText("Light");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            darkTheme.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Premium is re-read from preferences at tap time, so a purchase stored after
                    // the screen opened unlocks the theme toggle without rebuilding the view.
                    if (preferences.getBoolean("purchased", false) || preferences.getBoolean("monthlySubscribed", false) ||
                            preferences.getBoolean("sixMonthSubscribed", false) || preferences.getBoolean("ConsumablePremiumFullApp", false)) {
                        try {
                            // Each tap moves one step in the cycle Auto → Dark → Light → Auto,
                            // writing the new value before applying the night mode, so a recreated
                            // activity reads the updated setting.
                            if (preferences.getInt("themeOfApp", -1) == -1) {
                                preferences.edit().putInt("themeOfApp", 2).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                                themeStatusText.setText("Dark");
                            } else if (preferences.getInt("themeOfApp", -1) == 2) {
                                preferences.edit().putInt("themeOfApp", 1).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                                themeStatusText.setText("Light");
                            } else if (preferences.getInt("themeOfApp", -1) == 1) {
                                preferences.edit().putInt("themeOfApp", -1).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                themeStatusText.setText("Auto");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {

                            // Non-premium users get a one-button dialog instead of a theme change;
                            // its button opens the paywall.
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle(getString(R.string.discovered_premium));

                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.get_it_now),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            try {
                                                NavigationHelper.openPaywall(getContext());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            alertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.d("settingstheme", "error: " + e.getMessage());
            e.printStackTrace();
        }
        removeads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores "premiumFromSettings" as false before opening the paywall.
                preferences.edit().putBoolean("premiumFromSettings", false).apply();


                try {
                    NavigationHelper.openPaywall(getContext());


                    Log.d("clickedcard", "ads");
                    // Analytics sits in its own try, so a logging failure does not undo the
                    // paywall launch. The language tag falls back to "en" when "languageset" is
                    // missing.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsPremiumButton", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        newCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens SignupActivity for category requests and then logs
                    // "settingsRequestCategory" with the same language tag as the other events.
                    Intent intent = new Intent(getActivity(), SignupActivity.class);
                    startActivity(intent);

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsRequestCategory", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        notificationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toggle reads the stored flag, not the label text, so it stays right even
                // after the permission check forced it off.
                if (!preferences.getBoolean("notification", true)) {
                    notificationStatusText.setText(getString(R.string.notify_on));
                    preferences.edit().putBoolean("notification", true).apply();
                    // On Android 13 and above without the notification permission,
                    // "NotifyPermissionAsked" is cleared so the permission can be requested again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        try {
                            preferences.edit().putBoolean("NotifyPermissionAsked", false).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Log.d("notificatonis", "f " + preferences.getBoolean("notification", true));
                } else if (preferences.getBoolean("notification", true)) {
                    notificationStatusText.setText(getString(R.string.notify_off));
                    preferences.edit().putBoolean("notification", false).apply();
                    Log.d("notificatonis", "t " + preferences.getBoolean("notification", true));
                }
                Log.d("clickedcard", "notification");
            }
        });

        changePrefs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // NewOnboardingActivity opens only when onboarding is incomplete and
                    // preferences are unsaved; if either is done, for example complete but
                    // unsaved, OnBoardingMainActivity opens instead.
                    if (!OnboardingHelper.isOnboardingComplete(requireContext()) && !OnboardingHelper.isPreferencesSaved(requireContext())) {
                        Intent intent = new Intent(requireActivity(), NewOnboardingActivity.class);

                        intent.putExtra("openPage", "changePref");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                        intent.putExtra("changePrefs", "changePrefs");
                        getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            // This is overwritten by the "multiplelanguages" check just below, so the card's final
            // visibility depends only on that flag.
            changeLanguage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("premiumidVals", "5 multiplelanguages: " + preferences.getBoolean("multiplelanguages",false));
        if (preferences.getBoolean("multiplelanguages",false)) {

            changeLanguage.setVisibility(View.VISIBLE);
        } else {

            changeLanguage.setVisibility(View.GONE);
        }
            // Opens the language picker and logs "settingslanguageChoser" with the current
            // language tag.
            changeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getContext(), LanguageActivity.class);
                    startActivity(intent);

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingslanguageChoser", bundle);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Privacy policy and terms share PrivacyAndTerms; the extra key ("privacy"
                    // here, "termsofuse" below) selects which page it shows.
                    Intent intent = new Intent(getContext(), PrivacyAndTerms.class);
                    intent.putExtra("privacy", "privacy");
                    startActivity(intent);

                    Log.d("clickedcard", "pirvacy policy");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        termsOfUse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getContext(), PrivacyAndTerms.class);
                    intent.putExtra("termsofuse", "termsofuse");
                    startActivity(intent);
                    Log.d("clickedcard", "terms of use");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        favs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Starts through the host activity; any failure is only printed.
                    Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        });

        tellFriendRelative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Log.d("clickedcard", "tell friends");
                    // Shares a plain-text store link built from the running package name through
                    // the system chooser.
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                    startActivity(Intent.createChooser(intent, "Enjoy this awesome app"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        ratingapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d("clickedcard", "rate app");
                    Toast.makeText(getContext(), "Please add review in Google Play.", Toast.LENGTH_SHORT).show();
                    // Tries the Play Store "market" scheme first; if no app can handle it, the
                    // catch falls back to the https store page.
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store screen out of the back stack once the user leaves
                    // it, and NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        moreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the developer's store listing page in whatever app handles the link.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Rstream+Labs"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("clickedcard", "more apps");
            }
        });

        try {

            // Only these cards, plus notificationCard below, get the ripple foreground.
            // cardLogin, changeLanguage, changePrefs and ManageSubscription keep their layout
            // foreground.
            privacyPolicy.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            // Each card gets its own drawable instance from getDrawable, so ripple state is not
            // shared between cards.
            termsOfUse.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            tellFriendRelative.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            newCategory.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));

            moreapps.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            ratingapp.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            removeads.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            favs.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            darkTheme.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));

            try {
                // The inner catch handles only a missing drawable for this card; other errors in
                // this block skip the remaining ripple calls.
                notificationCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Builds the text from "lastCheckedDate" and "notificationListData", with fixed fallback
     * strings when either key is missing, and shows it in a scrollable monospace dialog.
     */
    private void showNotificationInfo() {
        // Build the text from the stored notification data
        String notificaionString = "Last checked Date: " + preferences.getString("lastCheckedDate", "000") + "\n\nNotification Data:\n\n" +
                preferences.getString("notificationListData", "haha");

        // Create a TextView for the dialog content
        TextView infoText = new TextView(requireContext());
        infoText.setText(notificaionString);
        // setPadding takes pixels and setTextSize(float) takes sp, so the padding does not scale
        // with screen density but the text does.
        infoText.setPadding(50, 40, 50, 40);
        infoText.setTextSize(15);

        infoText.setTypeface(Typeface.MONOSPACE);
        // The outer ScrollView does the scrolling; the text is selectable so parts of it can be
        // copied by hand as well.
        infoText.setMovementMethod(new ScrollingMovementMethod());
        infoText.setTextIsSelectable(true); // Optional: allows text selection for copying

        // Create a ScrollView to make the text scrollable
        ScrollView scrollView = new ScrollView(requireContext());
        scrollView.addView(infoText);

        // Create and show AlertDialog
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle("Notification Info")
                .setView(scrollView) // Use ScrollView instead of TextView directly
                .setPositiveButton("Copy", null) // null listener initially
                .create();

        dialog.show();

        // Set button click listener to avoid dismiss on click
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            copyNotificationInfo(notificaionString, dialog, v);
        });
    }

    //This method get called on Copy button clicked
    private void copyNotificationInfo(String notificaionString, AlertDialog dialog, View v) {
        // Copies the exact text shown in the dialog, under the label "Notification Info", then
        // confirms with a toast and closes the dialog.
        ClipboardManager clipboard = (ClipboardManager)
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Notification Info", notificaionString);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(requireContext(), "Copied to clipboard!", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
