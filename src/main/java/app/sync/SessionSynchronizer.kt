/*
 * Activates sessions through the billing API, saving the sync time on success and handing the id
 * and time back to storage on any Throwable. syncAll replays every stored session with its own
 * timestamp. syncSettings sends one id with the current time, but only when a sync is due.
 */
package app.sync

import consent.api.BillingApi
import app.storage.SessionStorage
import app.time.Timestamp

class SessionSynchronizer(
    private val storageInstance: SessionStorage,
    private val billingApi: BillingApi
) : BillingService {

    override fun syncAll() {
        storageInstance.loadSessions().forEach { sendSession(it.settingsId, it.timestamp) }
    }

    override fun syncSettings(settingsId: String) {
        if (isSyncDue()) sendSession(settingsId, Timestamp().millis())
    }

    private fun sendSession(id: String, timeMillis: Long) {
        try {
            billingApi.activate(id)
            storageInstance.saveSyncTime(timeMillis)
        } catch (e: Throwable) {
            storageInstance.restoreSession(timeMillis, id)
        }
    }

    private fun isSyncDue(): Boolean {
        // With no recorded sync time, the sync is due at once.
        val lastMillis = storageInstance.lastSyncTime() ?: return true

        val lastSyncDay = Timestamp(lastMillis).toDay()

        val daysSinceLastSync = Timestamp().toDay().daysSince(lastSyncDay)
        // A sync is due once the day difference reaches one, so a second call on the same day
        // sends nothing.
        return daysSinceLastSync >= 1
    }
}
