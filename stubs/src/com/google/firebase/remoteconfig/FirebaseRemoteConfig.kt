// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served). The values come
// from a local JSON file (a flat object of keys to strings, booleans or numbers) named by the system
// property `remoteconfig.file`; fetches honour the minimum fetch interval, activation reports whether
// a new fetch went live, and task listeners run as Firebase runs them. See stubs/README.md.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonParser
import java.io.File
import java.util.concurrent.Executors

class FirebaseRemoteConfig private constructor() {
    private val executor = Executors.newSingleThreadExecutor()
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var fetched: Map<String, String>? = null
    private var fetchedAtMillis = 0L
    private var fetchedNotActive = false
    private var active: Map<String, String> = emptyMap()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** True when this call activated a fetch; a fetch within the minimum interval reuses the last one. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.call(executor) {
        synchronized(this) {
            val now = System.currentTimeMillis()
            if (fetched == null || now - fetchedAtMillis >= settings.minimumFetchIntervalInSeconds * 1000) {
                fetched = readSource()
                fetchedAtMillis = now
                fetchedNotActive = true
            }
            fetchedNotActive.also {
                if (it) active = fetched!!
                fetchedNotActive = false
            }
        }
    }

    private fun readSource(): Map<String, String> {
        // If the property is unset, a fetch yields no values, where Firebase would fetch from its
        // backend.
        val path = System.getProperty(SOURCE_PROPERTY) ?: return emptyMap()
        return JsonParser.parseString(File(path).readText()).asJsonObject.entrySet()
            .associate { (key, value) -> key to value.asString }
    }

    /**
     * Only activated fetched values are read. Unlike Firebase, there are no in-app defaults before
     * the static "" and false.
     */
    fun getValue(key: String): FirebaseRemoteConfigValue = synchronized(this) { FirebaseRemoteConfigValue(active[key]) }

    fun getString(key: String): String = getValue(key).asString()

    fun getBoolean(key: String): Boolean = getValue(key).asBoolean()

    fun getKeysByPrefix(prefix: String): Set<String> = synchronized(this) { active.keys.filter { it.startsWith(prefix) }.toSortedSet() }

    companion object {
        const val SOURCE_PROPERTY = "remoteconfig.file"
        private val instance = FirebaseRemoteConfig()

        @JvmStatic fun getInstance(): FirebaseRemoteConfig = instance
    }
}

/** A value as Firebase gives it: a missing key reads as "" and false. */
class FirebaseRemoteConfigValue(private val value: String?) {
    fun asString(): String = value ?: ""

    fun asBoolean(): Boolean = when {
        value == null -> false
        value.lowercase() in listOf("1", "true", "t", "yes", "y", "on") -> true
        value.lowercase() in listOf("0", "false", "f", "no", "n", "off", "") -> false
        else -> throw IllegalArgumentException("[Value: $value] cannot be interpreted as a boolean.")
    }
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 12 * 60 * 60

        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { minimumFetchIntervalInSeconds = seconds }

        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}
