/*
 * Shows stories in a WebView page bundled as a local asset, fetching the story content over the
 * network and handing it to the page as JSON. onCreate wires the WebView and its JavaScript
 * bridge, loads the page, then starts the fetch, or shows a retry dialog when offline. The page's
 * onPageReady callback and the network response can arrive in either order. Each one ends in
 * flushPendingData, which delivers only once pageReady is set and pendingStoriesData holds data.
 * System bar insets are also sent to the page: at once if it is ready, otherwise replayed just
 * before the stories are delivered.
 */
package com.ixnonor.crafts.fragment.newTracking

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.ixnonor.crafts.fragment.newTracking.model.Base
import com.ixnonor.travel.R
import network.ApiService
import network.RetrofitClient
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import helpers.ApiHelper

class StoriesActivityNew : AppCompatActivity() {

    /**
     * Nullable so that onDestroy can drop it; every later call goes through a safe call and does
     * nothing once it is null.
     */
    private var webView: WebView? = null
    /**
     * Read once from the intent and reused by the retry dialog; a null value means no request is
     * ever made.
     */
    private var dietData: String? = null
    private lateinit var apiHelper: ApiHelper

    /**
     * Stories JSON waiting for the page; set by a successful response and cleared once sent, so a
     * second flush sends nothing.
     */
    private var pendingStoriesData: String? = null
    /**
     * Set only by onPageReady on the UI thread and never reset.
     */
    private var pageReady = false
    /**
     * Latest insets call, kept so flushPendingData can replay it if the listener ran before the
     * page was ready.
     */
    private var insetsScript: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_stories_new)

        apiHelper = ApiHelper(this, null, null)
        webView = findViewById(R.id.storiesWebView)

        dietData = intent.getStringExtra("dietData")

        // Insets are passed to the page in dp, ordered top, right, bottom, left
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.parent)) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Pixels are divided by the float density, e.g. a 63 px top bar at density 2.625 is
            // sent as 24.0.
            val density = resources.displayMetrics.density
            val script = "setInsets(" +
                    "${bars.top / density}," +
                    "${bars.right / density}," +
                    "${bars.bottom / density}," +
                    "${bars.left / density})"
            insetsScript = script
            // Before the page is ready the script is only stored; it reaches the page later
            // through flushPendingData.
            if (pageReady) evaluateScript(script)
            insets
        }

        // The bridge must be registered before loadUrl so the page can see appInterface when it
        // starts.
        configureWebView()

        loadStoriesPage()

        // Only the first fetch is gated here; the page itself loads whether or not there is a
        // connection.
        if (isNetworkAvailable()) {
            fetchStories(dietData)
        } else {
            showNoConnectionDialog()
        }
    }

    @SuppressLint("AddJavascriptInterface")
    private fun configureWebView() {
        webView?.settings?.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            cacheMode = WebSettings.LOAD_DEFAULT
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        // The page calls back through this name into AppInterface's onPageReady, onStoriesComplete
        // and closeStories.
        webView?.addJavascriptInterface(AppInterface(), "appInterface")
    }

    private fun loadStoriesPage() {
        // Any exception from getQueryParams falls back to an empty string, and the page loads with
        // no query.
        val queryParams = try { apiHelper.getQueryParams(this) } catch (e: Exception) { "" }
        webView?.loadUrl("file:///android_asset/stories/index.html$queryParams")
    }

    // Hands the fetched stories to the page once both the data and the page are ready
    private fun flushPendingData() {
        // Runs from both the response and onPageReady, so whichever arrives second performs the
        // delivery.
        val data = pendingStoriesData ?: return
        if (!pageReady) return
        insetsScript?.let { evaluateScript(it) }
        // JSONObject.quote turns the JSON text into an escaped JavaScript string literal, e.g.
        // {"a":1} becomes "{\"a\":1}", so the page receives a string it must parse.
        evaluateScript("setStoriesData(${JSONObject.quote(data)})")
        pendingStoriesData = null
    }

    private fun evaluateScript(script: String) {
        // The result callback is null, so script results are ignored; thrown exceptions are only
        // logged.
        try {
            webView?.evaluateJavascript(script, null)
        } catch (e: Exception) {
            Log.d("StoriesActivityNew", "evaluateJavascript failed: ${e.message}")
        }
    }

    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // Mobile, then Wi-Fi, then the active network are checked; any one that is connected
        // counts as online.
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.isConnected == true) return true
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isConnected == true) return true
        if (connectivityManager.activeNetworkInfo?.isConnected == true) return true
        return false
    }

    private fun fetchStories(dietData: String?) {
        // If the package lookup throws, "241" is sent as the version code.
        val versionCode = try {
            packageManager.getPackageInfo(packageName, 0).versionCode.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            "241"
        }

        val packName = packageName
        val sharedPreferences = getSharedPreferences(packName, MODE_PRIVATE)
        // Falls back to "en" when the key is missing or holds null.
        val language = sharedPreferences.getString("languageset", "en") ?: "en"

        // With no dietData no request is made; the loader is hidden (again once the page is ready)
        // and no dialog is shown.
        val jsonCall = if (dietData != null) {
            // A null client is handled like a missing dietData: jsonCall stays null and the loader
            // is hidden.
            RetrofitClient.getClient()
                ?.create(ApiService::class.java)
                ?.getContent(dietData, "story", packName, language, versionCode)
        } else {
            null
        }

        if (jsonCall == null) {
            evaluateScript("setLoading(false)")
            return
        }

        // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, where the scripts and dialog run.
        jsonCall.enqueue(object : Callback<Base> {
            override fun onResponse(call: Call<Base>, response: Response<Base>) {
                // On a non-success status the body is not read; the loader is hidden and the retry
                // dialog appears.
                if (!response.isSuccessful) {
                    evaluateScript("setLoading(false)")
                    showNoConnectionDialog()
                    return
                }
                // A null body still produces valid JSON, with an empty pages array.
                val base = response.body()
                pendingStoriesData = buildStoriesJson(base, language)
                flushPendingData()
            }

            override fun onFailure(call: Call<Base>, t: Throwable) {
                Log.d("StoriesActivityNew", t.message.toString())
                evaluateScript("setLoading(false)")
                showNoConnectionDialog()
            }
        })
    }

    /**
     * Flattens the pages of every story, in order, into one array, e.g. stories with 3 and 2 pages
     * give 5 entries; missing image URLs become "", a missing colour becomes "#ffffff" and missing
     * text becomes "".
     */
    private fun buildStoriesJson(base: Base?, language: String): String {
        val pages = JSONArray()
        val stories = base?.home?.stories ?: emptyList()
        for (story in stories) {
            for (page in story.pages) {
                val texts = JSONArray()
                for (line in page.texts) {
                    texts.put(
                        JSONObject()
                            .put("text", line.text ?: "")
                            .put("bold", line.bold)
                    )
                }
                pages.put(
                    JSONObject()
                        .put("topImageUrl", page.topImageUrl ?: "")
                        .put("bottomImageUrl", page.bottomImageUrl ?: "")
                        .put("backgroundColor", page.backgroundColor ?: "#ffffff")
                        .put("texts", texts)
                )
            }
        }
        // Each page lasts a fixed 5000 ms; isEnglish is true only for the exact code "en".
        return JSONObject()
            .put("durationMs", 5000L)
            .put("isEnglish", language == "en")
            .put("pages", pages)
            .toString()
    }

    /**
     * Retry turns the loader back on and fetches again with the same dietData, with no connection
     * check first; each new failure shows another dialog.
     */
    private fun showNoConnectionDialog() {
        try {
            val dialog = AlertDialog.Builder(this).create()
            dialog.setTitle(getString(R.string.no_connection))
            dialog.setMessage(getString(R.string.no_internet))
            dialog.setButton(getString(R.string.retry)) { _, _ ->
                evaluateScript("setLoading(true)")
                fetchStories(dietData)
            }
            dialog.show()
        } catch (e: Exception) {
            Log.d("StoriesActivityNew", "Show Dialog: ${e.message}")
        }
    }

    /**
     * The bridge is removed and the WebView destroyed before super, and nulling the field makes
     * any late callback's script a no-op.
     */
    override fun onDestroy() {
        webView?.removeJavascriptInterface("appInterface")
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    /**
     * WebView calls these methods on a background thread, so each one hops to the UI thread before
     * it touches the activity or its state.
     */
    inner class AppInterface {
        @JavascriptInterface
        fun onPageReady() {
            runOnUiThread {
                pageReady = true
                // Without a diet nothing is fetched; only now can the page put its loader away.
                if (dietData == null) evaluateScript("setLoading(false)")
                flushPendingData()
            }
        }

        @JavascriptInterface
        fun onStoriesComplete() {
            // Finishing the stories and closing them both end the activity in the same way.
            runOnUiThread { finish() }
        }

        @JavascriptInterface
        fun closeStories() {
            runOnUiThread { finish() }
        }
    }
}
