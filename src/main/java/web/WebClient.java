/*
 * Subclasses WebViewClient without overriding anything, so its WebView keeps the default client
 * behaviour.
 */
package web;

import android.app.Activity;
import android.content.SharedPreferences;
import android.webkit.WebViewClient;

/** The home page's client: the page's own links open inside its WebView. */
public class WebClient extends WebViewClient {

    public WebClient(Activity context, Activity activity, SharedPreferences prefs) {
    }
}
