/*
 * Shows a web page built from a bundled HTML asset, with an assistant image and a voice button on
 * top of it. onViewCreated colours the status bar, reads the preferences file named after the
 * package, sets up the two overlay views and then calls setupPage. setupPage loads the page when a
 * network is reported; otherwise it shows a retry dialog that can call setupWebView again.
 * setupWebView builds the page URL from ApiHelper query parameters and the night-mode setting,
 * picks a cache mode from MainActivity's isActive flag, and starts fetchRandomCategory, which
 * stores one category name under "randomCategory" in the same preferences. While the page scrolls
 * down the assistant image is hidden, and on scrolling up it comes back if "showAssistant" is set.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.travel.R;

import cz.msebera.android.httpclient.Header;

import helpers.ApiHelper;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import web.WebClient;

public class BabyLed extends Fragment {

    /**
     * Points at a local asset. setupWebView loads it with ApiHelper's parameters and, in night
     * mode, "&dark" appended.
     */
    String homeUrl = "file:///android_asset/babyled/index.html";
    /**
     * Taken from MainActivity, or created in setupWebView when that fails; fetchRandomCategory
     * uses it, so it must be set before that call.
     */
    ApiHelper apiHelper;
    /**
     * A new instance is made on each setupWebView call and installed as the WebView's client.
     */
    WebClient webClient;
    /**
     * Looked up again on every setupWebView call, so a retry reuses the same view from the layout.
     */
    WebView webView;
    /**
     * Private preferences named after the package. Set in onViewCreated and read later by the
     * scroll listener for "showAssistant", so the listener depends on onViewCreated having run
     * first.
     */
    SharedPreferences prefs = null;
    ImageView assistantImage;
    public FloatingActionButton voiceButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates without attaching; the container only supplies layout parameters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getActivity().getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);
        prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        assistantImage = view.findViewById(R.id.assistantImageView);
        try{
            // The default is false, so the image stays hidden until "showAssistant" has been
            // stored as true.
            if(prefs.getBoolean("showAssistant",false)){
                assistantImage.setVisibility(View.VISIBLE);
            }else{
                assistantImage.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Tapping the image goes through openAssistant, which checks the network before opening
        // the onboarding screen.
        assistantImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    openAssistant(getActivity());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        try {
            voiceButton = view.findViewById(R.id.main_fab_voice);
            // The button is hidden when the package name contains "kids" or equals the given name;
            // every other package shows it.
            if(getActivity().getPackageName().contains("kids")||getActivity().getPackageName().equals("baby.led.weaning.cookbook")){
                voiceButton.hide();
            }else{
                voiceButton.show();
            }
            // Opens SecondMainActivity with the boolean extra "searchFragment" set, rather than
            // handling voice input here.
            voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(getActivity(), SecondMainActivity.class);
                        i.putExtra("searchFragment",true);
                        getActivity().startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called last because the scroll listener set up inside reads prefs and assistantImage,
        // which are assigned above.
        setupPage(getContext(),view);
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Either loads the page right away or shows a non-cancelable dialog whose retry button repeats
     * the check against the same view.
     */
    public void setupPage(Context context, View view) {
        try {
            if (isNetworkAvailable(context)) {
                setupWebView(view);
            } else {

                AlertDialog alert = buildRetryDialog(context, view);
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can run more than once through the retry dialog. Each run re-registers the scroll listener,
     * makes a new WebClient, issues a new category request and logs another analytics event.
     */
    private void setupWebView(View view) {
        try {

            webView = view.findViewById(R.id.newHome_webView);
            try {
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // A larger scrollY means the content moved down. The image is hidden only
                        // if it is currently visible, so repeated scroll events don't restart the
                        // animation.
                        if (scrollY > oldScrollY) {
                            //scroling down
                            try {
                                if (assistantImage.getVisibility() == View.VISIBLE) {
                                    // The push_down_out animation starts and the image is set to
                                    // GONE straight away, without waiting for the animation to
                                    // end.
                                    Animation slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                    assistantImage.startAnimation(slideOutAnimation);
                                    try {
                                        assistantImage.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {

                            try {
                                // Equal values, as in a purely horizontal scroll, leave the image
                                // as it is. Scrolling up restores it only when the preference
                                // allows it.
                                if (scrollY < oldScrollY) {
                                    if (prefs.getBoolean("showAssistant", false)) {
                                        assistantImage.setVisibility(View.VISIBLE);
                                    }
                                }
                                //scrolling up
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // If the host is not a MainActivity, the cast throws and the catch builds a
                // standalone ApiHelper instead.
                apiHelper = ((MainActivity) getActivity()).apiHelper;
                if (apiHelper == null) {
                    apiHelper = new ApiHelper(getActivity(), null, null);
                }
            } catch (Exception e) {
                apiHelper = new ApiHelper(getActivity(), null, null);
            }
            // The getQueryParams result is joined to the path as is, and "&dark" below is then added
            // after it.
            String pageUrl = homeUrl + apiHelper.getQueryParams(getActivity());
            try {
                // Masking keeps only the night bits of uiMode, so other configuration bits can't
                // affect the switch.
                int nightModeFlags =
                        getResources().getConfiguration().uiMode &
                                Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        // For example, if getQueryParams returned "?x=1", the loaded URL would end
                        // in "index.html?x=1&dark".
                        pageUrl = pageUrl + "&dark";
                        break;

                    case Configuration.UI_MODE_NIGHT_NO:
                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            webClient = new WebClient(getActivity(), getActivity(), prefs);
            WebSettings webSettings = webView.getSettings();
            try {
                // The bundled page needs JavaScript and DOM storage to run.
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // When isActive is true, this load uses the default network-backed cache mode and
                // the flag is cleared, so later loads prefer the cache until something sets the
                // flag again.
                if (((MainActivity) getActivity()).isActive) {

                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) getActivity()).isActive = false;
                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                // If the host is not a MainActivity, the cache-first mode is used.
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }

            Log.d("newhomeopenb", "url: " + pageUrl);

            webSettings.setAllowContentAccess(true);
            webView.loadUrl(pageUrl);
            webView.setWebViewClient(webClient);
            // Built from the homeurl string resource, then "?versionCode=" with the static version
            // code, then the app parameters from ApiHelper.
            String categoryUrl = getString(R.string.homeurl) + "?versionCode="
                    + ApiHelper.versionCode + apiHelper.getAppQueryParams(getActivity());
            fetchRandomCategory(categoryUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept in its own try block so the "newHomeopened" event is still logged when the page
        // setup above throws.
        try {

            Bundle eventParams = new Bundle();
            // Falls back to "en" when no language has been stored.
            String language = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
            eventParams.putString("language", language);
            FirebaseAnalytics.getInstance(getActivity()).logEvent("newHomeopened", eventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a non-cancelable dialog. Retry opens OnBoardingMainActivity if a network is now
     * reported, or else builds and shows a fresh copy of this dialog. Cancel only dismisses.
     * Returns null if building throws.
     */
    private AlertDialog buildNoConnectionDialog(final Context context) {
        try {
            return new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    try {
                                        Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                                        intent.putExtra("fromCardView", "fromRemyAssistant");
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    AlertDialog alert = buildNoConnectionDialog(context);
                                    alert.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Retry calls setupWebView on the original view once a network is reported, or else shows a
     * new copy of this dialog. Cancel leaves this screen for the newTrackHomeFragment destination.
     * Returns null if building throws.
     */
    private AlertDialog buildRetryDialog(final Context context, View view) {
        try {

            return new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    setupWebView(view);
                                } else {
                                    AlertDialog alert = buildRetryDialog(context, view);
                                    alert.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                // The bottom navigation item is selected as well as navigated to,
                                // so the highlighted tab matches the destination shown.
                                try {
                                ((MainActivity) getActivity()).navigator.navigate(R.id.newTrackHomeFragment, null);
                                ((BottomNavigationView) ((MainActivity)getActivity()).findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.newTrackHomeFragment);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false when there is no active network or it is not connected. If the lookup throws,
     * it returns true, so callers go ahead as if online.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sends an asynchronous GET through ApiHelper's HTTP client. On success the body is parsed as
     * a JSON array of objects that each carry a "category" string, and one of them is stored under
     * "randomCategory".
     */
    void fetchRandomCategory(String url) {
        try {
            apiHelper.getHttpClient().get(getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] respBytes) {
                    try {
                        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(),
                                Context.MODE_PRIVATE);
                        // Decoded with the platform default charset, which is UTF-8 on Android.
                        String result = new String(respBytes);
                        JSONArray categories = new JSONArray(result);
                            try {
                                // Get the length of the array
                                int length = categories.length();
                                // Use Random to get a random number in the range of 0 to length - 1
                                int randomIndex = new Random().nextInt(length);

                                // Get the JSONObject at the random index
                                JSONObject randomCategory = categories.getJSONObject(randomIndex);

                                // Get the "category" value from the random JSONObject
                                String category = randomCategory.getString("category");

                                prefs.edit().putString("randomCategory", category).apply();

                            } catch (Exception e) {
                                // Reached when the random pick fails, for example when the chosen
                                // object has no "category". For an empty array, nextInt(0) throws
                                // and then getJSONObject(0) throws too; the outer catch takes
                                // that, and nothing is stored. With three elements, the pick is 0,
                                // 1 or 2.
                                JSONObject firstJObj = categories.getJSONObject(0);
                                String category = firstJObj.getString("category");
                                prefs.edit().putString("randomCategory", category).apply();
                                e.printStackTrace();
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed request changes nothing, so any "randomCategory" stored earlier is
                // kept.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] respBytes, Throwable error) {

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the onboarding screen with the "fromCardView" extra, or shows the no-connection dialog
     * when no network is reported.
     */
    public void openAssistant(Context context) {
        try {
            if (isNetworkAvailable(context)) {
                try {
                    Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromRemyAssistant");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AlertDialog alert = buildNoConnectionDialog(context);
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
