/*
 * Builds the CDN language-list URL from the resolver's base and hands it, with the given headers,
 * to the core client.
 */
package app.language.api

import app.core.CoreHttpClient
import app.network.HttpResponse
import consent.api.NetworkResolver

/** GET of the languages a settings version is available in: `<cdn>/languages/<id>/<version>`. */
class LanguageApi(private val client: CoreHttpClient, private val networkResolver: NetworkResolver) {
    fun fetch(settingsId: String, version: String, headers: Map<String, String?>): HttpResponse =
        client.getWith("${networkResolver.getCdnBaseUrl()}/languages/$settingsId/$version", headers)
}
