/*
 * Wraps an okhttp-parsed host and derives its last label.
 */
package web

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** A parsed web link; [topLevelDomain] is the last label of its host ("dk" for www.example.dk). */
class WebAddress private constructor(val host: String) {
    /**
     * Without a dot substringAfterLast returns the whole host, so "localhost" gives null; a
     * trailing dot gives an empty label, also null.
     */
    val topLevelDomain: String?
        get() = host.substringAfterLast('.').takeIf { it.isNotEmpty() && it != host }

    companion object {
        /** Null when [url] is not an http(s) address. */
        fun parse(url: String): WebAddress? = url.toHttpUrlOrNull()?.let { WebAddress(it.host) }
    }
}
