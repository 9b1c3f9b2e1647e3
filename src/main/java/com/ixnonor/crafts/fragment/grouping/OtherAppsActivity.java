/*
 * Shows a page bundled in the app's assets inside a WebView, with a query string built from the
 * helper's parameters, the "appName" intent extra and the night-mode setting. onCreate opens the
 * package-named preferences, creates the helper, pads the WebView by the system bars and calls
 * loadContent. loadContent loads the page only when a connected network is reported. Otherwise a
 * dialog that cannot be cancelled retries until a connection exists, or finishes the activity when
 * the user presses cancel.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.ixnonor.travel.R;

import helpers.ApiHelper;
import sj.OtherAppsWebViewClient;

public class OtherAppsActivity extends AppCompatActivity {

    WebView webView;
    ApiHelper apiHelper;
    /**
     * This is the base page URL; loadWebPage appends the query parameters to this field in place.
     */
    String pageUrl = "file:///android_asset/onboarding/newhome.html";
    SharedPreferences preferences = null;

    /**
     * Retry loads the page when a connection exists and otherwise opens a new copy of this dialog;
     * cancel finishes the activity. If building fails it returns null, and the caller's show()
     * then throws into the caller's catch.
     */
    private AlertDialog createNoConnectionDialog(Context context) {
        try {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if(isNetworkAvailable(context)) {
                                    loadWebPage();
                                } else {
                                    createNoConnectionDialog(context).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null or unconnected active network counts as offline. If the check itself throws, the
     * method returns true and loading goes ahead.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean available = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if(netInfo != null && netInfo.isConnected()) {
                available = true;
            } else {
                available = false;
            }
            return available;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void loadContent(Context context) {
        try {
            if(isNetworkAvailable(context)) {
                loadWebPage();
            } else {
                createNoConnectionDialog(context).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadWebPage() {
        try {
            // A missing extra gives null, which string concatenation below appends as the text
            // "null".
            String appName = getIntent().getStringExtra("appName");
            OtherAppsWebViewClient webViewClient = new OtherAppsWebViewClient(OtherAppsActivity.this,OtherAppsActivity.this,preferences,appName);
            // The parameters added next begin with "&", so they are joined onto whatever query
            // text getQueryParams returns.
            pageUrl += apiHelper.getQueryParams(OtherAppsActivity.this);
            pageUrl += "&appname="+appName;
            try {
                // Masks uiMode down to its night bits. Only an explicit night-yes value adds
                // "&dark", so an undefined night mode is treated as light.
                int nightModeFlags =
                        getResources().getConfiguration().uiMode &
                                Configuration.UI_MODE_NIGHT_MASK;
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    pageUrl += "&dark";
                }
            } catch (Exception e) {
              e.printStackTrace();
            }
            Log.d("fafewa",pageUrl);
            // JavaScript and DOM storage are turned on for the page. LOAD_CACHE_ELSE_NETWORK
            // serves a cached copy when one exists, even an expired one, before going to the
            // network.
            WebSettings webSettings = webView.getSettings();
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(pageUrl);
            webView.setWebViewClient(webViewClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_other_apps);
        // Preferences are opened before loadContent runs, because loadWebPage passes them to the
        // web view client.
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        try {
            // If construction throws, apiHelper stays null, and loadWebPage then fails inside
            // its own catch without loading a page.
            apiHelper = new ApiHelper(OtherAppsActivity.this,null,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView = findViewById(R.id.newHome_webView);
        // Only the top and bottom padding track the system bars, and the insets are passed on
        // unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(webView, (v, insets) -> {
            Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), systemBarsInsets.top, v.getPaddingRight(), systemBarsInsets.bottom);
            return insets;
        });
        // This call runs last, after webView, preferences and apiHelper have been set, because
        // loadWebPage reads all three.
        loadContent(this);
    }
}
