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
            val gson = BffService.GSON
            val json = response?.body?.string()
            val tag = BffService.TAG
            val crashlytics = BffService.crashlytics
            val url = request.url
            if (json != null) {
                try {
                    // Parse errors are caught here so a malformed body is logged separately from
                    // transport failures.
                    parsed = gson.fromJson<List<JobAd>>(json, ResponseListTypeToken().type)
                } catch (e: Exception) {
                    crashlytics.setCustomKey("url", url.toString())
                    JPLog.logException(crashlytics, tag, e, "")
                }
            }
        } catch (e: Exception) {
            BffService.crashlytics.setCustomKey("url", request.url.toString())
            JPLog.logException(BffService.crashlytics, BffService.TAG, e, "")
        }
        return parsed
    }
}
