/*
 * Wraps a private SharedPreferences file that holds one cached location JSON string and the time
 * it was saved.
 */
package app.cache

import android.content.Context
import android.content.SharedPreferences

/** The last location answer (its JSON) and when it was saved, kept on the device. */
class LocationCache(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("usercentrics_location", Context.MODE_PRIVATE)

    fun getLocation(): String? = prefs.getString(KEY_LOCATION, null)

    /** Millis of the last save; 0 before any. */
    fun getLocationTimestamp(): Long = prefs.getLong(KEY_TIMESTAMP, 0L)

    fun saveLocation(json: String) {
        // Both values go into one editor, so they are committed together. apply updates memory at
        // once and writes to disk in the background.
        prefs.edit().putString(KEY_LOCATION, json).putLong(KEY_TIMESTAMP, System.currentTimeMillis()).apply()
    }

    private companion object {
        const val KEY_LOCATION = "location"
        const val KEY_TIMESTAMP = "location_timestamp"
    }
}
