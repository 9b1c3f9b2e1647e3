/*
 * After each page load, passes the stored streak count and the constructor's page count to the
 * page's setStreak function.
 */
package streak

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.webkit.WebView
import android.webkit.WebViewClient

/** Hands the loaded share card page the streak values it shows. */
class StreakRewardWebViewClient(
    context: Context,
    activity: Activity,
    private val preferences: SharedPreferences,
    private val writerPageCount: Int
) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        val streakCount = preferences.getInt("VideoStreakCount", 0)
        // A stored count of 4 with writerPageCount 2 runs setStreak(4, 2); an unset count sends 0.
        view.evaluateJavascript("setStreak($streakCount, $writerPageCount)", null)
    }
}
