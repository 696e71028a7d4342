/*
 * Runs the job-ad request built by JobAdsOrNullFetchSuspend and turns the JSON body into a list of
 * JobAd with Gson. The opened response is not closed here: it is left in a public field because
 * the caller closes it in its finally block.
 */
package app.bff

import app.article.JobAd
import dk.jp.common.JPLog
import app.network.HttpClientProvider
import okhttp3.Request
import okhttp3.Response

class JobAdsResponseParser(private val request: Request) {
    // kept so the caller can close it once the timeout block has finished
    var response: Response? = null

    /**
     * Never throws: network, body and parse failures are logged with the request URL and yield
     * null.
     */
    suspend operator fun invoke(): List<JobAd>? {
        var parsed: List<JobAd>? = null
        try {
            // Assigned before reading the body, so the caller can close the response even when
            // parsing fails.
            response = HttpClientProvider.client.newCall(request).execute()
            // string() reads the whole body into memory. When there is no body, parsing is skipped
            // and null is returned without logging anything.
            val json = response?.body?.string()
            if (json != null) {
                try {
                    // Parse errors are caught here so a malformed body is logged separately from
                    // transport failures.
                    parsed = BffService.GSON.fromJson<List<JobAd>>(json, ResponseListTypeToken().type)
                } catch (e: Exception) {
                    BffService.crashlytics.setCustomKey("url", request.url.toString())
                    JPLog.logException(BffService.crashlytics, BffService.TAG, e, "")
                }
            }
        } catch (e: Exception) {
            BffService.crashlytics.setCustomKey("url", request.url.toString())
            JPLog.logException(BffService.crashlytics, BffService.TAG, e, "")
        }
        // Gson also returns null for an empty body, so null here covers transport failures, parse
        // failures and empty bodies alike.
        return parsed
    }
}
