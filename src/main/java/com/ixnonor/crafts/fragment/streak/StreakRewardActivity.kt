/*
 * Shows a share card page from the app's assets in a WebView, with a JavaScript bridge and a
 * custom WebViewClient built from this activity. The page loads only while a connection is
 * detected; otherwise a non-cancelable dialog offers Retry, which reloads or shows a fresh dialog,
 * and Cancel, which finishes the activity. isOnline, buildRetryDialog and loadWhenOnline call one
 * another through this loop until the device is online or the user cancels.
 */
package com.ixnonor.crafts.fragment.streak

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.ixnonor.travel.R
import streak.StreakRewardInterface
import streak.StreakRewardWebViewClient
import helpers.ApiHelper

class StreakRewardActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    /**
     * From Android Q it asks whether the active network has internet capability; before Q it uses
     * the connected-or-connecting state. If the check throws it returns true, so a load is still
     * attempted.
     */
    private fun isOnline(context: Context): Boolean {
        return try {
            val connMgr = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val capabilities = connMgr.getNetworkCapabilities(connMgr.activeNetwork)
                capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            } else {
                @Suppress("DEPRECATION")
                val info = connMgr.activeNetworkInfo
                info != null && info.isConnectedOrConnecting
            }
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Returns null if the dialog cannot be built; callers apply !! inside a try, so that case ends
     * as a logged exception and no dialog is shown.
     */
    private fun buildRetryDialog(
        context: Context,
        url: String,
        webView: WebView
    ): AlertDialog? {
        return try {
            val retryDialog = AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry)) { _, _ ->
                    try {
                        // Retry checks again; if still offline it builds and shows a new dialog,
                        // repeating until the device is online or the user cancels.
                        if (isOnline(context)) webView.loadUrl(url)
                        else buildRetryDialog(context, url, webView)!!.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                    try {
                        (context as Activity).finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                .create()
            retryDialog
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun applyInsetPadding(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        return insets
    }

    /**
     * Entry point of the load-or-retry loop; failures are printed, not thrown.
     */
    fun loadWhenOnline(mWebView: WebView, url: String, mContext: Context) {
        try {
            if (isOnline(mContext)) mWebView.loadUrl(url)
            else buildRetryDialog(mContext, url, mWebView)!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_streak_reward)

        val sharedPreferences = getSharedPreferences(packageName, MODE_PRIVATE)
        val apiHelper = ApiHelper(this, null, null)
        // Defaults to 0 when the extra is absent and is passed only to the WebViewClient.
        val writerPageCount = intent.getIntExtra("writerPageCount", 0)

        webView = findViewById(R.id.rewardWebView)

        ViewCompat.setOnApplyWindowInsetsListener(webView) { v, insets ->
            applyInsetPadding(v, insets)
        }

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.loadsImagesAutomatically = true
        webView.settings.allowFileAccessFromFileURLs = true
        webView.settings.allowUniversalAccessFromFileURLs = true
        // Registered before the load so the page finds appInterface when it starts.
        webView.addJavascriptInterface(StreakRewardInterface(this), "appInterface")

        val queryParams = apiHelper.getQueryParams(this)
        val streakPath = "file:///android_asset/shareCard/shareCard.html$queryParams"
        loadWhenOnline(webView, streakPath, this)

        // The client receives this activity twice, plus the preferences and the page count; it is
        // assigned after the load was requested.
        val rewardWebViewClient = StreakRewardWebViewClient(this, this, sharedPreferences, writerPageCount)

        webView.webViewClient = rewardWebViewClient
    }
}
