package app.consent3

/**
 * Trims the URL, prefixes https:// when no scheme is given and normalizes HTTP to HTTPS
 */
fun String.normalizeUrl(): String {
    val trimmedUrl = this.trim()
    if(trimmedUrl.isNotBlank()) {
        return if (!trimmedUrl.contains("://")) {
            "https://$trimmedUrl"
        } else {
            // Replace http with https
            trimmedUrl.replace("http://", "https://")
        }
    }
    return trimmedUrl
}
