/*
 * Fetches the job-ad list from the backend. The caller's request builder gets a Firebase ID token
 * and app headers, then JobAdsResponseParser runs the call and parses the body under a 20-second
 * timeout. The parser keeps the response it opened, so this class can close it afterwards. Every
 * failure path ends in null instead of an exception, so callers only need to test the result.
 */
package app.bff

import app.article.JobAd
import dk.jp.android.app.JpApplication
import dk.jp.common.JPLog
import app.repository.FirebaseTokenProvider
import app.network.withHeader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.internal.closeQuietly
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class JobAdsOrNullFetchSuspend(private val builder: Request.Builder, private val url: HttpUrl) {
    suspend operator fun invoke(scope: CoroutineScope): List<JobAd>? {
        val config = JpApplication.config
        // Without a Firebase ID token no request is sent and the result is null.
        val token = FirebaseTokenProvider.getIdTokenAsync(scope).await() ?: return null
        // The headers are set on the builder passed to the constructor, so each call changes that
        // same builder.
        val request: Request = builder
            .header("apiVersion", "ONE")
            .withHeader("firebaseIdToken", token)
            .withHeader("App-OS", config.os)
            .withHeader("App-Version", config.version)
            .withHeader("App-Build-Number", config.buildNumber)
            .url(url)
            .build()
        val parser = JobAdsResponseParser(request)
        try {
            // After 20 seconds the timeout exception is caught like any other failure: logged with
            // the URL, returning null.
            return withTimeout(20.toDuration(DurationUnit.SECONDS)) { parser.invoke() }
        } catch (e: Exception) {
            // The URL key is set before logging so that the recorded exception carries the
            // request's address.
            BffService.crashlytics.setCustomKey("url", request.url.toString())
            JPLog.logException(BffService.crashlytics, BffService.TAG, e, "")
        } finally {
            // Runs on success, failure and timeout alike, closing whatever response the parser
            // obtained.
            parser.response?.closeQuietly()
        }
        return null
    }
}
