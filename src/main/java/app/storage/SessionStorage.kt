/*
 * Persists the consent SDK's state in a private SharedPreferences file: decision timestamps, the
 * settings version, the consents JSON, a controller id, a queue of pending billing sessions and
 * the last billing sync time. Long values use -1 as the absent marker. Writes go through apply, so
 * reads see them at once while they reach disk asynchronously.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences

/** A billing session waiting to be sent: when it began and for which settings id. */
data class BillingSession(val timestamp: Long, val settingsId: String)

/** What the consent SDK keeps on the device between starts. */
class SessionStorage(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("usercentrics_storage", Context.MODE_PRIVATE)

    /** Time (millis) of the last GDPR decision; null before any. */
    var gdprTimestamp: Long?
        get() = prefs.getLong(KEY_GDPR, -1L).takeIf { it >= 0 }
        set(value) = edit(KEY_GDPR, value)

    /**
     * Same storage rule as gdprTimestamp: a negative stored value reads back as null.
     */
    var ccpaTimestamp: Long?
        get() = prefs.getLong(KEY_CCPA, -1L).takeIf { it >= 0 }
        set(value) = edit(KEY_CCPA, value)

    /** Settings version the stored decision was made for. */
    var settingsVersion: String?
        get() = prefs.getString(KEY_VERSION, null)
        set(value) { prefs.edit().putString(KEY_VERSION, value).apply() }

    /** The stored service consents, as JSON. */
    var consents: String?
        get() = prefs.getString(KEY_CONSENTS, null)
        set(value) { prefs.edit().putString(KEY_CONSENTS, value).apply() }

    var controllerId: String?
        get() = prefs.getString(KEY_CONTROLLER, null)
        set(value) { prefs.edit().putString(KEY_CONTROLLER, value).apply() }

    /** Takes out the billing sessions waiting to be sent. */
    fun loadSessions(): List<BillingSession> {
        // Each entry is the time, a bar, then the settings id, and the part before the first bar
        // must parse as a Long; for example 1500|abc gives timestamp 1500 and id abc.
        val sessions = prefs.getStringSet(KEY_SESSIONS, emptySet())!!.map {
            BillingSession(it.substringBefore('|').toLong(), it.substringAfter('|'))
        }
        // Removing the key after reading means each pending session comes out only once.
        prefs.edit().remove(KEY_SESSIONS).apply()
        return sessions
    }

    /** Keeps a billing session to be sent later. */
    fun restoreSession(timeMillis: Long, settingsId: String) {
        // Adding the same time and id twice keeps one entry; plus builds a new set, because the
        // set getStringSet returns must not be modified.
        val sessions = prefs.getStringSet(KEY_SESSIONS, emptySet())!! + "$timeMillis|$settingsId"
        prefs.edit().putStringSet(KEY_SESSIONS, sessions).apply()
    }

    fun saveSyncTime(timeMillis: Long) = edit(KEY_SYNC, timeMillis)

    fun lastSyncTime(): Long? = prefs.getLong(KEY_SYNC, -1L).takeIf { it >= 0 }

    private fun edit(key: String, value: Long?) {
        // Null removes the key, so the getters then fall back to -1 and return null.
        prefs.edit().apply { if (value == null) remove(key) else putLong(key, value) }.apply()
    }

    private companion object {
        const val KEY_GDPR = "gdpr_timestamp"
        const val KEY_CCPA = "ccpa_timestamp"
        const val KEY_VERSION = "settings_version"
        const val KEY_CONSENTS = "service_consents"
        const val KEY_CONTROLLER = "controller_id"
        const val KEY_SESSIONS = "billing_sessions"
        const val KEY_SYNC = "billing_sync_time"
    }
}
