package api

import app.core.CoreHttpClient
import app.network.HttpResponse

/** Fetches a service's device-storage (cookie information) JSON from the URL the service names. */
class CookieInformationApi(private val httpClient: CoreHttpClient) {
    fun fetchCookieInfo(url: String): HttpResponse = httpClient.get(url, emptyMap())
}
