/*
 * Every method goes through execute, which redirects the URL, adds the headers, runs a blocking
 * call and returns the headers, body and status. The async variants run that on a new thread per
 * request.
 */
package app.core

import app.network.AsyncHttpClient
import app.network.HttpResponse
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * The consent SDK's HTTP client (OkHttp). The system property `usercentrics.baseUrl`
 * (e.g. `http://127.0.0.1:8098`) sends every request to that server instead, such as the replacement in
 * stubs/consent-server; the code's host names stay as written.
 */
class CoreHttpClient : AsyncHttpClient {
    /**
     * callTimeout bounds the whole call at 20 seconds, from connecting through to reading the
     * body.
     */
    private val client = OkHttpClient.Builder().callTimeout(20, TimeUnit.SECONDS).build()

    private fun target(url: String): okhttp3.HttpUrl {
        val parsed = url.toHttpUrl()
        val base = System.getProperty("usercentrics.baseUrl")?.toHttpUrlOrNull() ?: return parsed
        // Only the scheme, host and port are replaced; the path and query stay. A property value
        // that does not parse as a URL is ignored.
        return parsed.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
    }

    private fun execute(builder: Request.Builder, url: String, headers: Map<String, String?>): HttpResponse {
        // Null header values are skipped; only getWith can pass them.
        headers.forEach { (name, value) -> if (value != null) builder.addHeader(name, value) }
        client.newCall(builder.url(target(url)).build()).execute().use { response ->
            if (!response.isSuccessful && response.code != 304) throw IOException("HTTP ${response.code} for $url")
            return HttpResponse(
                headers = response.headers.toMultimap().mapValues { it.value.first() },
                body = response.body?.string() ?: "",
                statusCode = response.code
            )
        }
    }

    override fun post(url: String, body: String, headers: Map<String, String>): String =
        execute(Request.Builder().post(body.toRequestBody("application/json".toMediaType())), url, headers).body

    override fun get(url: String, headers: Map<String, String>): HttpResponse =
        execute(Request.Builder().get(), url, headers)

    fun getWith(url: String, headers: Map<String, String?>): HttpResponse = execute(Request.Builder().get(), url, headers)

    override fun getAsync(url: String, headers: Map<String, String>, onSuccess: (HttpResponse) -> Unit, onError: (Throwable) -> Unit) {
        // runCatching catches every Throwable, including the IOException thrown for an error
        // status. The callback runs on the new thread.
        thread { runCatching { get(url, headers) }.fold(onSuccess, onError) }
    }

    override fun postAsync(url: String, body: String, headers: Map<String, String>, onSuccess: (String) -> Unit, onError: (Throwable) -> Unit) {
        thread { runCatching { post(url, body, headers) }.fold(onSuccess, onError) }
    }
}
