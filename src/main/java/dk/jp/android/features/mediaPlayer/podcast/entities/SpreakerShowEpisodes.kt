/*
 * Fetches a show's episode list from the Spreaker API and carries it between screens. Callers turn
 * a show id into a Request with createRequest, run fetch off the main thread, and get the parsed
 * list or null. The object then round-trips through a Parcel as one JSON string. The companion's
 * single Gson serves fetch and both Parcel directions.
 */
package dk.jp.android.features.mediaPlayer.podcast.entities

import android.os.Parcel
import android.os.Parcelable
import app.network.HttpClientProvider
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import dk.jp.common.JPLog
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import response.EpisodeResponse

/**
 * A show's episodes, the body of the Spreaker API's GET /v2/shows/{id}/episodes:
 * {"response": {"items": [episode, ...], "next_url": ...}}. Parcelled as its JSON, so it can be a
 * fragment argument.
 */
class SpreakerShowEpisodes(val response: Response) : Parcelable {

    class Response(
        val items: List<EpisodeResponse.Episode>,
        @SerializedName("next_url") val nextUrl: String?
    )

    /**
     * Serializes the whole object, items and nextUrl included, so the Parcel grows with the
     * episode list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(gson.toJson(this))

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SpreakerShowEpisodes> {
        /**
         * Shared by fetch, writeToParcel and createFromParcel, so all three read and write the
         * same JSON shape.
         */
        private val gson = Gson()

        /**
         * The Spreaker API host; the system property `spreaker.baseUrl` (e.g. `http://127.0.0.1:8098`)
         * points it at another server, such as the replacement in stubs/spreaker-server.
         */
        fun apiBaseUrl(): HttpUrl =
            System.getProperty("spreaker.baseUrl")?.toHttpUrlOrNull() ?: "https://api.spreaker.com".toHttpUrlOrNull()!!

        /** GET /v2/shows/{showId}/episodes; null unless the show id is a number. */
        fun episodesUrl(showId: String): HttpUrl? = showId.toIntOrNull()?.let {
            // toIntOrNull normalises the id, so "007" becomes segment 7. With the default host, id
            // "42" gives the path /v2/shows/42/episodes.
            apiBaseUrl().newBuilder().addPathSegments("v2/shows/$it/episodes").build()
        }

        fun createRequest(showId: String): Request? = episodesUrl(showId)?.let { Request.Builder().url(it).build() }

        /** Blocking: callers run it off the main thread. Null on a failed request or an unreadable body. */
        fun fetch(request: Request): SpreakerShowEpisodes? = try {
            // use closes the response on every path. A non-2xx body is still read, then dropped,
            // giving null. Network and parse exceptions land in the catch below.
            HttpClientProvider.client.newCall(request).execute().use { response ->
                response.body?.string()?.takeIf { response.isSuccessful }?.let { gson.fromJson(it, SpreakerShowEpisodes::class.java) }
            }
        } catch (e: Exception) {
            // The URL is set as a Crashlytics custom key before the exception is logged, so the
            // report shows which request failed.
            Firebase.crashlytics.setCustomKey("url", request.url.toString())
            JPLog.logException(Firebase.crashlytics, "SpreakerShowEpisodes", e)
            null
        }

        override fun createFromParcel(parcel: Parcel): SpreakerShowEpisodes = gson.fromJson(parcel.readString(), SpreakerShowEpisodes::class.java)

        override fun newArray(size: Int): Array<SpreakerShowEpisodes?> = arrayOfNulls(size)
    }
}
