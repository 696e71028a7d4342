package app.api

import app.core.CoreHttpClient
import app.network.HttpResponse
import consent.api.NetworkResolver

/** GET of the GVL's translated declarations: `<cdn>/gvl/purposes-<language>.json`. */
class TcfDeclarationsApi(private val client: CoreHttpClient, private val networkResolver: NetworkResolver) {
    fun getDeclarations(language: String, headers: Map<String, String?>): HttpResponse =
        client.getWith("${networkResolver.getCdnBaseUrl()}/gvl/purposes-$language.json", headers)
}
