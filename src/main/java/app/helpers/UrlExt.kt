/*
 * Pulls article, section and service ids out of numeric strings, deep links and web URLs, and
 * normalises URL strings. Each extractor matches a regex anywhere in the string, ignoring case,
 * and keeps group 1 only when it parses as an Int, through extractIdGroup. extractId is the entry
 * point for article links. It first tries rules keyed on the app's messaging topic string, which
 * require that string in the URL host, then falls back to generic patterns.
 */
package app.helpers

import android.content.Context
import android.graphics.Color
import android.net.Uri
import dk.jp.android.app.JpApplication
import dk.jyllandsposten.finans.R
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

fun String.toUriOrNull(): Uri? = try {
    Uri.parse(this)
} catch (e: Exception) {
    null
}

private fun String.toArticleId(): String? {
    // A string that is wholly an Int is returned as is, e.g. "12345"; because toIntOrNull accepts
    // a sign, "-5" passes too.
    this.toIntOrNull()?.let { return this }
    return extractIdGroup(
        this,
        Regex("business://articles/(\\d{5,15})", RegexOption.IGNORE_CASE)
    )
}

private fun hostContains(url: String, domain: String): Boolean = try {
    // Any parse failure or missing host ends in false, so such strings never pass the topic
    // checks.
    val host = url.toUriOrNull()?.host
    // Case-sensitive substring check on the host. A URL without a host gives false.
    host?.contains(domain, ignoreCase = false) == true
} catch (e: Exception) {
    false
}

/**
 * Section ids may be as short as 3 digits, unlike the 5-digit minimum for articles and services,
 * and a bare number is not accepted here.
 */
private fun String.extractSectionId(): String? =
    extractIdGroup(
        this,
        Regex("/template/section/(\\d{3,15})", RegexOption.IGNORE_CASE)
    )

internal fun String.toContentArticleId(): String? {
    this.toIntOrNull()?.let { return this }
    // Example: "/content/article/1234567" anywhere in the string yields "1234567".
    return extractIdGroup(
        this,
        Regex("/content/article/(\\d{5,15})", RegexOption.IGNORE_CASE)
    )
}

internal fun String.extractServiceId(): String? {
    this.toIntOrNull()?.let { return this }
    return extractIdGroup(
        this,
        Regex("/content/service/(\\d{5,15})", RegexOption.IGNORE_CASE)
    )
}

/**
 * A null value never matches.
 */
fun Array<String>.containsIgnoreCase(value: String?): Boolean {
    for (element in this) {
        if (element.equals(value, ignoreCase = true)) return true
    }
    return false
}

/**
 * Order: redirect id (only when enabled), then the ECE-style id, then "article" followed by a
 * separator and digits. Only URLs whose host contains the topic string yield an id.
 */
internal fun String.extractArticleIdFromTopic(
    isEceRedirectFollowEnabled: Boolean,
    context: Context = JpApplication.getInstance()
): String? {
    if (isEceRedirectFollowEnabled) {
        // A redirect match returns at once. extractEceRedirectId runs its own host check, so that
        // check is not skipped.
        this.extractEceRedirectId()?.let { return it }
    }

    val topic = context.getString(R.string.firebase_cloud_messages_topic)
    // Example: with the topic "business", a URL is considered only if its host contains
    // "business", case-sensitively.
    if (!hostContains(this, topic)) return null
    // ECE1234567 style for these two topics, 1234567.ece style for all others.
    val eceRegex = when (topic) {
        "newspaper", "business" -> Regex("ECE(\\d{5,15})", RegexOption.IGNORE_CASE)
        else -> Regex("(\\d{5,15}).ece", RegexOption.IGNORE_CASE)
    }
    // Example: with "business", "ECE1234567" gives "1234567". For other topics "1234567.ece" does,
    // and the unescaped dot matches any character.
    extractIdGroup(this, eceRegex)?.let { return it }
    // \W needs one non-word character, so "article/1234567" and "article-1234567" match, but
    // "article_1234567" does not because underscore is a word character.
    return extractIdGroup(this, Regex("article\\W(\\d{5,15})", RegexOption.IGNORE_CASE))
}

fun String.toHttpsUrl(): String? {
    // Blank text, or anything okhttp cannot parse as an http or https URL (including strings
    // without a scheme), gives null.
    val url = this.nullIfBlank()?.toHttpUrlOrNull() ?: return null
    // Path and query are kept; a default http port becomes the https default.
    return url.newBuilder()
        .scheme("https")
        .build()
        .toString()
}

/**
 * Extracts an article id from a numeric id, a /content/article/<id> URL,
 * an article_<id> path or an articles deep link.
 */
internal fun String.extractAnyId(): String? {
    // Precedence: content URL, then article_ path, then plain or deep-link id.
    val fromContent = this.toContentArticleId()
    // All three extractions run even when an earlier one matches; only the order of the ?: chain
    // decides which result wins.
    val fromArticlePath = this.extractArticleIdFromPath()
    val fromFinansLink = this.toArticleId()

    return fromContent
        ?: fromArticlePath
        ?: fromFinansLink
}

/** Accepts numeric id, /content/service/<id>, or .../service_<id> and returns the id. */
internal fun String.extractServiceIdOrFallback(): String? {
    // A bare number or a /content/service/ match wins. The service_ path is tried only when both
    // give null.
    return (extractServiceId()
        ?: this.extractServiceIdFromPath())
}

internal fun String.extractSectionIdOrFallback(): String? {
    // Unlike the service variant, a bare number gives null here, because neither pattern accepts
    // digits alone.
    return (this.extractSectionId()
        ?: this.extractSectionIdFromPath())
}


/**
 * Group 1 must parse as an Int, so ids above 2147483647 yield null even though the patterns allow
 * up to 15 digits.
 */
private fun extractIdGroup(input: String, regex: Regex): String? =
    regex.find(input)?.groupValues?.get(1)?.takeIf { it.toIntOrNull() != null }

private fun String.extractEceRedirectId(
    context: Context = JpApplication.getInstance()
): String? {
    val topic = context.getString(R.string.firebase_cloud_messages_topic)
    // Requires the same topic string in the host as extractArticleIdFromTopic, so redirect ids are
    // read only from that host.
    if (!hostContains(this, topic)) return null
    // The dots in these patterns are unescaped, so each matches any character.
    val eceRegex = when (topic) {
        "newspaper" -> Regex("newspaper.example/d\\?id=(\\d{5,15})", RegexOption.IGNORE_CASE)
        "business" -> Regex("business.example/s/(\\d{5,15})", RegexOption.IGNORE_CASE)
        else -> Regex("/eceRedirect\\?articleId=(\\d{5,15})", RegexOption.IGNORE_CASE)
    }
    return extractIdGroup(this, eceRegex)
}

private fun String.extractArticleIdFromPath(): String? =
    extractIdGroup(this, Regex("article_(\\d{5,15})", RegexOption.IGNORE_CASE))

private fun String.extractSectionIdFromPath(): String? =
    extractIdGroup(this, Regex("section_(\\d{3,15})", RegexOption.IGNORE_CASE))

private fun String.extractServiceIdFromPath(): String? =
    extractIdGroup(this, Regex("service_(\\d{5,15})", RegexOption.IGNORE_CASE))

/**
 * Input is hex without '#', e.g. "FF0000" is red. Unparseable input gives null.
 */
fun String.toColorOrNull(): Int? =
    try {
        // A '#' is prepended, so "80FF0000" also works and gives half-transparent red, while "red"
        // becomes "#red" and yields null.
        Color.parseColor("#$this")
    } catch (e: Exception) {
        null
    }

fun String.normalizeUrlString(): String? {
    val url = this.nullIfBlank()?.toHttpUrlOrNull() ?: return null
    // okhttp's toString gives the canonical form, e.g. a lower-cased host and no explicit default
    // port.
    return url.toString()
}

/**
 * Generic patterns are tried only when topic-based extraction gives null.
 */
fun String.extractId(isEceRedirectFollowEnabled: Boolean): String? =
    extractArticleIdFromTopic(isEceRedirectFollowEnabled) ?: extractAnyId()
