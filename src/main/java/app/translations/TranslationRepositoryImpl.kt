/*
 * Fetches a language's translation JSON from the CDN base URL given by NetworkResolver, through
 * AsyncHttpClient.
 */
package app.translations

import app.network.AsyncHttpClient
import app.network.HttpResponse
import consent.api.NetworkResolver

class TranslationRepositoryImpl(
    private val restClient: AsyncHttpClient,
    private val networkResolver: NetworkResolver
) : TranslationRepository {

    override fun fetch(language: String, headers: Map<String, String?>): HttpResponse {
        val url = buildUrl(language)
        // Headers with null values are dropped first, so the !! on the remaining values cannot
        // fail.
        return restClient.get(url, headers.filterValues { it != null }.mapValues { it.value!! })
    }

    fun buildUrl(language: String): String {
        // A base B and the language da give B/translations/translations-da.json.
        return "${networkResolver.getCdnBaseUrl()}/translations/translations-${language}.json"
    }
}
