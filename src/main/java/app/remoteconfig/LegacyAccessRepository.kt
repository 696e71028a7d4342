/*
 * Fetches remote config and stores the "allowLegacyJpLocalAccess" flag in a companion
 * AtomicBoolean that any code can read through isLegacyAccessAllowed. Because the flag lives in
 * the companion, all instances share one value. It starts false and keeps its last stored value
 * until a fetch succeeds; a failed fetch only logs to Crashlytics.
 */
package app.remoteconfig

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.get
import dk.jp.common.JPLog
import java.util.concurrent.atomic.AtomicBoolean

class LegacyAccessRepository(
    private val remoteConfig: FirebaseRemoteConfig
) {
    companion object {
        private val legacyAccessAllowed = AtomicBoolean(false)
        fun isLegacyAccessAllowed() = legacyAccessAllowed.get()
    }

    fun fetchLegacyAccessFlag() {
        val crashlytics = Firebase.crashlytics

        remoteConfig.fetchAndActivate()
            .addOnSuccessListener { onFetchSuccess(crashlytics) }
            .addOnFailureListener { onFetchFailure(crashlytics, it) }
    }

    private fun onFetchSuccess(crashlytics: FirebaseCrashlytics) {
        // If reading or converting the value throws, the error is logged and false is stored, so a
        // bad value turns legacy access off instead of leaving the old value.
        val allowed = try {
            remoteConfig["allowLegacyJpLocalAccess"].asBoolean()
        } catch (e: Exception) {
            JPLog.logException(crashlytics, LegacyAccessLogTag.TAG, e)
            false
        }

        legacyAccessAllowed.set(allowed)
    }

    private fun onFetchFailure(crashlytics: FirebaseCrashlytics, exception: Exception) {
        JPLog.logException(crashlytics, LegacyAccessLogTag.TAG, exception)
    }
}
