// Stand-in for Firebase Analytics (not served by the package registries): it keeps the user
// properties and, while collection is enabled, the logged events in memory, so a run or a test can
// see what would have been sent. See stubs/README.md.
package com.google.firebase.analytics

import android.os.Bundle
import java.util.Collections

class FirebaseAnalytics private constructor() {
    val userProperties: MutableMap<String, String?> = Collections.synchronizedMap(linkedMapOf())
    val events: MutableList<Pair<String, Bundle?>> = Collections.synchronizedList(mutableListOf())

    @Volatile
    var collectionEnabled = true
        private set

    fun setUserProperty(name: String, value: String?) { userProperties[name] = value }

    fun setAnalyticsCollectionEnabled(enabled: Boolean) { collectionEnabled = enabled }

    fun logEvent(name: String, params: Bundle?) {
        if (collectionEnabled) events += name to params
    }

    companion object {
        private val instance = FirebaseAnalytics()
        @JvmStatic fun getInstance(): FirebaseAnalytics = instance
    }
}
