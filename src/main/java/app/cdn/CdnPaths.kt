/*
 * Returns fixed base addresses as plain strings, one per region; nothing is computed at runtime.
 */
package app.cdn

/** Base addresses of the Usercentrics settings CDN per network region. */
object CdnPaths {
    fun world(): String = "https://api.usercentrics.eu"
    fun eu(): String = "https://config.eu.usercentrics.eu"
}
