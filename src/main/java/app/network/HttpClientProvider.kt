/*
 * Shares one OkHttp client and one Gson for the BFF GETs. Each request gets the fixed app headers,
 * and its host may be swapped by a system property. A non-2xx status throws, and the body is
 * parsed into the caller's type. The callback form turns any exception into an onFailure call and
 * a null result.
 */
package app.network

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dk.jyllandsposten.finans.BuildConfig
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/** The app's one OkHttp client. */
object HttpClientProvider {
    /**
     * Built on first use; the 20-second call timeout covers the whole call, including reading the
     * body.
     */
    val client: OkHttpClient by lazy { OkHttpClient.Builder().callTimeout(20, TimeUnit.SECONDS).build() }
    val gson = Gson()

    /**
     * The BFF requests go to [url]; the system property `bff.baseUrl` (e.g. `http://127.0.0.1:8099`)
     * points them at another server, such as the replacement in stubs/bff-server.
     */
    fun target(url: HttpUrl): HttpUrl {
        // An unset or unparsable property leaves url as it is.
        val base = System.getProperty("bff.baseUrl")?.toHttpUrlOrNull() ?: return url
        // Only scheme, host and port change; path and query are kept.
        return url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
    }
}

/**
 * A null value adds nothing, so optional parameters can be passed straight through.
 */
fun HttpUrl.Builder.addParam(name: String, value: String?): HttpUrl.Builder =
    if (value == null) this else addQueryParameter(name, value)

fun Request.Builder.withHeader(name: String, value: String?): Request.Builder =
    if (value == null) this else addHeader(name, value)

/** GET with the BFF headers; the body is parsed with Gson into T. Throws on a failed request. */
suspend inline fun <reified T> HttpUrl.httpsGet(): T? = httpsGet(Request.Builder(), object : TypeToken<T>() {})

fun <T> HttpUrl.httpsGet(builder: Request.Builder, type: TypeToken<T>): T? {
    // header replaces any apiVersion already on the builder; the other headers are added.
    val request = builder
        .header("apiVersion", "ONE")
        .withHeader("App-OS", "Android")
        .withHeader("App-Version", BuildConfig.VERSION_NAME)
        .withHeader("App-Build-Number", BuildConfig.VERSION_CODE.toString())
        .url(HttpClientProvider.target(this))
        .build()
    // use closes the response on every path, including the throw.
    HttpClientProvider.client.newCall(request).execute().use { response ->
        if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code} for ${request.url}")
        val body = response.body?.string() ?: return null
        return HttpClientProvider.gson.fromJson(body, type.type)
    }
}

/** As [httpsGet], handing the result to [onResponse] or the failure to [onFailure] (then null). */
suspend inline fun <reified T> HttpUrl.httpsGet(
    scope: CoroutineScope,
    builder: Request.Builder,
    onFailure: (Exception) -> Unit,
    onResponse: (T?) -> Unit
): T? = try {
    // onResponse runs inside the try, so an exception it throws also goes to onFailure.
    httpsGet(builder, object : TypeToken<T>() {}).also(onResponse)
} catch (e: Exception) {
    onFailure(e)
    null
}
