/*
 * Fetches remote config and publishes the "update_info" text through a LiveData held in the
 * companion, so every instance feeds the same observers. Blank text becomes null, which observers
 * can read as there being nothing to show.
 */
package app.remoteconfig

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.helpers.nullIfBlank
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.get
import dk.jp.common.JPLog

class UpdateInfoRepository(
    private val remoteConfig: FirebaseRemoteConfig
) {
    companion object {
        private val updateInfoLiveData = MutableLiveData<String?>()
        val updateInfo: LiveData<String?>
            get() = updateInfoLiveData
    }

    fun fetchUpdateInfo() {
        remoteConfig.fetchAndActivate()
            .addOnSuccessListener { onFetchSuccess() }
            .addOnFailureListener { onFetchFailure(it) }
    }

    /**
     * LiveData.setValue needs the main thread; the listener is added without an executor, so the
     * Task runs it on the main thread.
     */
    private fun onFetchSuccess() {
        val updateInfo = remoteConfig["update_info"].asString().nullIfBlank()
        // Setting only on change keeps observers from being notified again with the same text
        // after every successful fetch.
        if (updateInfo != updateInfoLiveData.value) {
            updateInfoLiveData.value = updateInfo
        }
    }

    private fun onFetchFailure(exception: Exception) {
        JPLog.logWarning(UpdateInfoLogTag.TAG, "Failed to fetch update information: $exception")
    }
}
