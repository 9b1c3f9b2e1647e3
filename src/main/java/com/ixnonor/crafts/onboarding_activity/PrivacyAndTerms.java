/*
 * Displays either the privacy page or the terms page in a WebView that has JavaScript enabled. The
 * page is picked from the launching intent: a privacy extra first, then a termsofuse extra, then
 * the host of the intent's data URI. Each page URL gets query parameters from ApiHelper plus the
 * app title. The network is checked before loading. Without a connection, a non-cancelable dialog
 * offers two choices: retry, which checks again and reopens the dialog until a connection appears,
 * or cancel, which finishes the activity.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.travel.R;

import androidx.core.graphics.Insets;
import helpers.ApiHelper;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

public class PrivacyAndTerms extends AppCompatActivity    {

    /**
     * Builds a fresh dialog on each call, and the retry handler calls this method again rather
     * than reusing the first dialog, because pressing an AlertDialog button closes that dialog.
     * Returns null if building fails.
     */
    private AlertDialog createNoConnectionDialog(Context context, String urlToLoad, WebView webView) {
        try {

            return new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    webView.loadUrl(urlToLoad);
                                } else {
                                    createNoConnectionDialog(context, urlToLoad, webView).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }




    /**
     * Uses the NetworkInfo API and returns true only when an active network exists and reports
     * itself connected.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            // On any error it reports a connection, so the page load is attempted instead of
            // showing the dialog.
            return true;
        }
    }

    public void loadUrlOrShowDialog(WebView webView, String urlToLoad, Context context) {
        try {
            Log.d("theur", urlToLoad);
            if (isNetworkAvailable(context)) {
                webView.loadUrl(urlToLoad);
            } else {
                createNoConnectionDialog(context, urlToLoad, webView).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android requires window features to be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Enable edge-to-edge
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_privacy_and_terms);

        // Handle insets for edge-to-edge
        RelativeLayout root = findViewById(R.id.privacyAndTermsLayout);
        ViewCompat.setOnApplyWindowInsetsListener(root, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Adjust padding to account for system bars
                view.setPadding(view.getPaddingLeft(), insets.top, view.getPaddingRight(), insets.bottom);
                return windowInsets;
            }
        });
        // Asks for a fresh insets dispatch, so the listener just set runs even if insets were
        // already delivered.
        ViewCompat.requestApplyInsets(root);
        WebView webView = findViewById(R.id.privacyandtermsWebview);
        Intent intent = getIntent();

        webView.getSettings().setJavaScriptEnabled(true);

        String termsUrl = "";
        String privacyUrl = "";

        // The fallback opens the query with "?" itself. The "&apptitle" appended here relies on
        // getQueryParams having opened it already.
        try {
            ApiHelper apiHelper = new ApiHelper(this, null, null);
            // Both URLs get the same ApiHelper query string, so they differ only in the page path.
            termsUrl = "https://legal.example/wellness/terms.php" + apiHelper.getQueryParams(this) + "&apptitle=" + getResources().getString(R.string.app_name2);
            privacyUrl = "https://legal.example/wellness/privacy.php" + apiHelper.getQueryParams(this) + "&apptitle=" + getResources().getString(R.string.app_name2);
        } catch (Exception e) {
            // Used when ApiHelper or its query string throws; the URLs then carry only the app
            // title.
            termsUrl = "https://legal.example/wellness/terms.php?apptitle=" + getResources().getString(R.string.app_name2);
            privacyUrl = "https://legal.example/wellness/privacy.php?apptitle=" + getResources().getString(R.string.app_name2);
            e.printStackTrace();
        }

        // Extras take priority over the data URI: an intent with both a privacy extra and a terms
        // host loads the privacy page.
        if (intent.getStringExtra("privacy") != null) {
            loadUrlOrShowDialog(webView, privacyUrl, this);
        } else if (intent.getStringExtra("termsofuse") != null) {
            loadUrlOrShowDialog(webView, termsUrl, this);
        } else {
            Uri uri = intent.getData();
            if (uri != null) {
                // A URI without a host becomes an empty host, which matches neither branch, so
                // nothing loads. A data URI whose host is terms, for example, loads the terms
                // page.
                String host = uri.getHost() != null ? uri.getHost() : "";

                if (host.equals("privacy")) {
                    loadUrlOrShowDialog(webView, privacyUrl, this);
                } else if (host.equals("terms")) {
                    loadUrlOrShowDialog(webView, termsUrl, this);
                }
            }
        }
    }
}
