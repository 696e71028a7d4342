// Stand-in for Firebase Crashlytics (not served by the package registries): it records what the
// app hands it, in memory, so a run or a test can see what would have been reported. See stubs/README.md.
package com.google.firebase.crashlytics

import java.util.Collections

class FirebaseCrashlytics private constructor() {
    val recordedExceptions: MutableList<Throwable> = Collections.synchronizedList(mutableListOf())
    val customKeys: MutableMap<String, String> = Collections.synchronizedMap(linkedMapOf())
    val logs: MutableList<String> = Collections.synchronizedList(mutableListOf())

    fun recordException(throwable: Throwable) { recordedExceptions += throwable }
    fun setCustomKey(key: String, value: String) { customKeys[key] = value }
    fun log(message: String) { logs += message }

    companion object {
        private val instance = FirebaseCrashlytics()
        @JvmStatic fun getInstance(): FirebaseCrashlytics = instance
    }
}
