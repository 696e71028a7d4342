/*
 * Fetches one settings document through the core HTTP client, asking the network resolver for the
 * CDN base on every call.
 */
package remote

import app.core.CoreHttpClient
import app.network.HttpResponse
import consent.api.NetworkResolver

/** GET of the settings JSON: `<cdn>/settings/<id>/<version>/<language>.json`. */
class SettingsApi(private val client: CoreHttpClient, private val networkResolver: NetworkResolver) {
    /**
     * Headers pass through unchanged, such as the If-None-Match map from
     * BaseRepository.etagHeaders.
     */
    fun getSettings(settingsId: String, version: String, language: String, headers: Map<String, String?>): HttpResponse =
        client.getWith("${networkResolver.getCdnBaseUrl()}/settings/$settingsId/$version/$language.json", headers)
}
