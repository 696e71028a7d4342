/*
 * Bundles the OS name, version name and version code. CURRENT is created once from the build
 * configuration, and @JvmField exposes it to Java as a static field.
 */
package config

import dk.jyllandsposten.finans.BuildConfig

/**
 * What the app tells the BFF about itself in the App-OS, App-Version and App-Build-Number headers.
 */
class AppConfig(val os: String, val version: String, val buildNumber: String) {
    companion object {
        @JvmField
        val CURRENT = AppConfig("Android", BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE.toString())
    }
}
