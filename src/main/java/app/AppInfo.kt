package app

import dk.jyllandsposten.finans.BuildConfig

/** The app as the consent code names it: its id and version name. */
object AppInfo {
    val name: String = BuildConfig.APPLICATION_ID
    val version: String = BuildConfig.VERSION_NAME
}
