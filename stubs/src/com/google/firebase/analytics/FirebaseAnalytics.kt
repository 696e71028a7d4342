// Stand-in for Firebase Analytics (not served): events and user properties are recorded in memory while
// collection is on, so a run or a test can read what was logged. See stubs/README.md.
package com.google.firebase.analytics

import android.os.Bundle
import java.util.Collections

class FirebaseAnalytics private constructor() {
    class LoggedEvent(val name: String, val params: Bundle?)

    val events: MutableList<LoggedEvent> = Collections.synchronizedList(mutableListOf())
    val userProperties: MutableMap<String, String?> = Collections.synchronizedMap(mutableMapOf())
    var isCollectionEnabled = true
        private set

    fun logEvent(name: String, params: Bundle?) {
        if (isCollectionEnabled) events += LoggedEvent(name, params)
    }

    fun setUserProperty(name: String, value: String?) {
        if (isCollectionEnabled) userProperties[name] = value
    }

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        isCollectionEnabled = enabled
    }

    companion object {
        private val instance = FirebaseAnalytics()
        /**
         * The context is ignored; the SDK uses it to set itself up.
         */
        @JvmStatic fun getInstance(@Suppress("UNUSED_PARAMETER") context: android.content.Context): FirebaseAnalytics = instance
        internal fun shared(): FirebaseAnalytics = instance
    }
}
