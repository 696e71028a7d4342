/*
 * Logging is on only in debug builds, fixed at build time.
 */
package config

import dk.jyllandsposten.finans.BuildConfig

/** Logcat output of JPLog: on in debug builds; release builds send exceptions to Crashlytics. */
object LogConfig {
    val enableLogging: Boolean = BuildConfig.DEBUG
}
