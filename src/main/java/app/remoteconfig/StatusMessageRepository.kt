/*
 * Fetches and activates Remote Config and publishes the "info_message" value through LiveData,
 * with a blank message turned into null. The LiveData lives in the companion, so every repository
 * instance updates the same stream that observers read via statusMessage.
 */
package app.remoteconfig

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.helpers.nullIfBlank
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.get
import dk.jp.common.JPLog

class StatusMessageRepository(private val remoteConfig: FirebaseRemoteConfig) {
    companion object {
        /**
         * Exposes the mutable holder as read-only LiveData, so that only this class can set
         * values.
         */
        val statusMessage: LiveData<String?>
            get() = statusMessageLiveData

        private val statusMessageLiveData = MutableLiveData<String?>()

        private fun onStatusFetched(repository: StatusMessageRepository, activated: Boolean) {
            // The value is published whether or not anything new was activated, so observers
            // always receive the current config value. Setting it directly relies on the Task
            // listener running on the main thread.
            statusMessageLiveData.value = repository.remoteConfig["info_message"].asString().nullIfBlank()
        }

        private fun onStatusFetchFailed(exception: Exception) {
            // A failed fetch leaves the previously published message unchanged.
            JPLog.logError(StatusMessageLog.TAG, "Failed to fetch statusMessage: $exception")
        }
    }

    fun fetchStatusMessage() {
        remoteConfig.fetchAndActivate()
                .addOnSuccessListener { onStatusFetched(this, it) }
                .addOnFailureListener { onStatusFetchFailed(it) }
    }
}
