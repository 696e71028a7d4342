/*
 * Runs the frontpage map fetch on the IO dispatcher and waits for it. A non-null map goes to
 * onResult and is returned; a null result is replaced by whatever the fallback's Deferred yields.
 * Exceptions from either path are logged to crashlytics with the url as a custom key.
 */
package app.bff

import frontpage.Frontpage
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.HttpUrl
import okhttp3.Request

class FrontpageMapFetchWithFallback(
    private val url: HttpUrl,
    private val scope: CoroutineScope,
    private val builder: Request.Builder,
    private val onResult: (Map<String, Frontpage>) -> Any?,
    private val fallback: () -> Deferred<Map<String, Frontpage>?>?
) {
    suspend operator fun invoke(): Map<String, Frontpage>? {
        val asyncHttp = scope.async(Dispatchers.IO) {
            FrontpageMapOrNullFetchSuspend(builder, url).invoke(this)
        }
        val result = asyncHttp.await()
        return if (result != null) {
            // If onResult throws, the error is only logged and the fetched map is still returned;
            // whatever onResult returns is ignored.
            try {
                onResult(result)
            } catch (e: Exception) {
                BffService.crashlytics.setCustomKey("url", url.toString())
                JPLog.logException(BffService.crashlytics, BffService.TAG, e, "")
            }
            result
        } else {
            try {
                // The fallback may itself return null, which yields null here without awaiting
                // anything.
                fallback()?.await()
            } catch (e: Exception) {
                BffService.crashlytics.setCustomKey("url", url.toString())
                JPLog.logException(BffService.crashlytics, BffService.TAG, e, "")
                null
            }
        }
    }
}
