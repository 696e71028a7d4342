package app.bff

import app.bff.BffService.GSON
import app.bff.BffService.TAG
import app.bff.BffService.crashlytics
import app.network.HttpClientProvider
import app.network.withHeader
import app.repository.FirebaseTokenProvider
import com.google.gson.reflect.TypeToken
import dk.jp.android.app.JpApplication
import dk.jp.common.JPLog
import frontpage.Frontpage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class FrontpageMapOrNullFetchSuspend(private val requestBuilder: Request.Builder,
                      val url: HttpUrl) {
    suspend operator fun invoke(scope: CoroutineScope): Map<String, Frontpage>? {
        val appInfo = JpApplication.appInfo
        // Without an ID token no request is made and the result is null.
        val idToken = FirebaseTokenProvider.getIdTokenAsync(scope).await() ?: return null
        // This builder already carries the per-article headers added while the URL was built,
        // so those go out with the request.
        val builtRequest = requestBuilder
                .addHeader("apiVersion", "ONE")
                .withHeader("firebaseIdToken", idToken)
                .withHeader("App-OS", appInfo.os)
                .withHeader("App-Version", appInfo.version)
                .withHeader("App-Build-Number", appInfo.buildNumber)
                .url(url)
                .build()
        val responseParser = FrontpageMapResponseParser(builtRequest)
        return try {
            // Returns null if the response is not parsed within 20 seconds, as well as on any
            // exception below.
            withTimeoutOrNull(20.toDuration(DurationUnit.SECONDS)) {
                responseParser.invoke()
            }
        } catch (e: Exception) {
            crashlytics.setCustomKey("url", builtRequest.url.toString())
            JPLog.logException(crashlytics, TAG, e, "")
            null
        } finally {
            // Runs on success, failure and timeout, so the response stays open only until the
            // fetch finishes.
            responseParser.response?.closeQuietly()
        }
    }
}

class FrontpageMapResponseParser(private val request: Request) {
    // Closed by the caller once the timeout block has finished
    var response: Response? = null

    /**
     * Returns null on a network error, an empty body or unparseable JSON; each failure is
     * logged with the request URL.
     */
    operator fun invoke(): Map<String, Frontpage>? {
        var result: Map<String, Frontpage>? = null
        try {
            response = HttpClientProvider.client.newCall(request).execute()
            // The whole body is read into memory before parsing.
            val responseBody = response?.body?.string()
            if (responseBody != null) {
                try {
                    result = GSON.fromJson<Map<String, Frontpage>>(responseBody, object : TypeToken<Map<String, Frontpage>>() {}.type)
                } catch (e: Exception) {
                    crashlytics.setCustomKey("url", request.url.toString())
                    JPLog.logException(crashlytics, TAG, e, "")
                }
            }
        } catch (e: Exception) {
            crashlytics.setCustomKey("url", request.url.toString())
            JPLog.logException(crashlytics, TAG, e, "")
        }
        return result
    }
}
