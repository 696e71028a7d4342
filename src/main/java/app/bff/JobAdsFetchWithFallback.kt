/*
 * Runs the JobAd list fetch on the IO dispatcher and waits for it. A non-null list is passed to
 * onResult and returned. Otherwise the fallback's Deferred supplies the result.
 */
package app.bff

import app.article.JobAd
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.HttpUrl
import okhttp3.Request

class JobAdsFetchWithFallback(
    private val url: HttpUrl,
    private val scope: CoroutineScope,
    private val builder: Request.Builder,
    private val onResult: (List<JobAd>) -> Any?,
    private val fallback: () -> Deferred<List<JobAd>?>?
) {
    suspend operator fun invoke(): List<JobAd>? {
        val async = scope.async(Dispatchers.IO) { JobAdsOrNullFetchSuspend(builder, url).invoke(this) }
        val result = async.await()
        return if (result != null) {
            try {
                // A throwing onResult is logged with the url key, and the fetched list is still
                // returned.
                onResult(result)
            } catch (e: Exception) {
                BffService.crashlytics.setCustomKey("url", url.toString())
                JPLog.logException(BffService.crashlytics, BffService.TAG, e, "")
            }
            result
        } else {
            try {
                // An exception from fallback() or from awaiting its Deferred is logged with the
                // url key and becomes null.
                fallback()?.await()
            } catch (e: Exception) {
                BffService.crashlytics.setCustomKey("url", url.toString())
                JPLog.logException(BffService.crashlytics, BffService.TAG, e, "")
                null
            }
        }
    }
}
