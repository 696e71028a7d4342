/*
 * Fetches a show's episode JSON over HTTP and parses it into SpreakerShowEpisodes, returning null
 * on any failure. The blocking execute call runs on the caller's thread, which ShowEpisodesLoader
 * puts on Dispatchers.IO. Network and parse errors are both logged to Crashlytics with the URL set
 * as a custom key.
 */
package dk.jp.android.features.articleList

import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.gson.GsonBuilder
import dk.jp.android.features.mediaPlayer.podcast.entities.SpreakerShowEpisodes
import dk.jp.common.JPLog
import app.network.HttpClientProvider
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly

class DownloadEpisodesTask(
    private val url: HttpUrl
) {

    suspend fun download(): SpreakerShowEpisodes? {
        // Lenient mode lets Gson accept slightly malformed JSON that strict reading would reject.
        val gson = GsonBuilder().setLenient().create()
        val crashlytics = Firebase.crashlytics
        var response: Response? = null
        try {
            response = HttpClientProvider.client.newCall(
                Request.Builder().url(url).build()
            ).execute()
            // A missing body returns null at once, but the finally block still runs.
            val source = response?.body?.string() ?: return null
            try {
                return gson.fromJson<SpreakerShowEpisodes>(
                    source,
                    EpisodesTypeToken().type
                )
            } catch (e: Exception) {
                crashlytics.setCustomKey("url", this@DownloadEpisodesTask.url.toString())
                JPLog.logException(crashlytics, "downloadClassAsync()", e, "")
            }
        } catch (e: Exception) {
            crashlytics.setCustomKey("url", this@DownloadEpisodesTask.url.toString())
            JPLog.logException(crashlytics, "downloadClassAsync", e, "")
        } finally {
            // Closes the response on every exit, including the early returns. It is skipped only
            // when execute threw and response is still null.
            response?.closeQuietly()
        }
        return null
    }
}
