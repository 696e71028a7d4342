/*
 * Models the show-details JSON that Gson fills, with every level nullable, and builds that
 * request's URL on the episodes API base.
 */
package metadata

import com.google.gson.annotations.SerializedName
import dk.jp.android.features.mediaPlayer.podcast.entities.SpreakerShowEpisodes
import okhttp3.HttpUrl

/** A show's details, the body of the Spreaker API's GET /v2/shows/{id}: {"response": {"show": {...}}}. */
class ShowMetaData(val response: Response?) {

    class Response(val show: Show?)

    class Show(
        @SerializedName("show_id") val showId: Int,
        val title: String?,
        val description: String?,
        @SerializedName("image_url") val imageUrl: String?
    )

    companion object {
        /** GET /v2/shows/{showId} on the same API host as the episodes; null unless the id is a number. */
        fun metaDataUrl(showId: String): HttpUrl? = showId.toIntOrNull()?.let {
            // The id passes through toIntOrNull, so "042" becomes the path segment 42 and "abc"
            // gives null.
            SpreakerShowEpisodes.apiBaseUrl().newBuilder().addPathSegments("v2/shows/$it").build()
        }
    }
}
