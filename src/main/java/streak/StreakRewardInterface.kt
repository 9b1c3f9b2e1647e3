/*
 * Exposes one method to page JavaScript, which hands text to Android's share chooser.
 */
package streak

import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface

/** The share card page's appInterface. */
class StreakRewardInterface(private val context: Context) {

    /** Shares the card's text through the system share sheet. */
    @JavascriptInterface
    fun share(text: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // NEW_TASK lets the chooser start even when the context is not an activity.
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
