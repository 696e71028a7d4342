// Stand-in for the app's Gemius tracker, a wrapper of the Gemius audience SDK (vendor repository, not served).
// Page views are recorded in memory with the cookie switch in force at the time; without the SDK there is no
// Gemius user agent, so web views keep their own. See stubs/README.md.
package app.helpers

import android.content.Context
import java.util.Collections

class GemiusTracker {
    class PageView(val packageName: String, val withCookies: Boolean, val time: Long)

    val pageViews: MutableList<PageView> = Collections.synchronizedList(mutableListOf())

    /** The user agent the Gemius SDK gives for web views; none without the SDK. */
    val gemiusUserAgent: String? = null

    var enableGemiusCookies = false

    fun sendPageView(context: Context) {
        pageViews += PageView(context.packageName, enableGemiusCookies, System.currentTimeMillis())
    }
}
