/*
 * Blocking HTTP client. Unlike AsyncHttpClient.post, its post takes headers before body.
 */
package app.network

interface HttpClient {
    fun post(url: String, headers: Map<String, String>, body: String): String
    fun get(url: String, headers: Map<String, String>): HttpResponse
}
