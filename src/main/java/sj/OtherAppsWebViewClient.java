/*
 * Subclasses WebViewClient without overriding anything, so its WebView gets the platform's default
 * navigation handling.
 */
package sj;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebViewClient;

/** The other app's home page client: the page's own links open inside its WebView. */
public class OtherAppsWebViewClient extends WebViewClient {

    public OtherAppsWebViewClient(Context context, Activity activity, SharedPreferences preferences, String appName) {
    }
}
