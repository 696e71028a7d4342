/*
 * Models the episode-details JSON that Gson fills and maps it to a PodcastEpisode, serving as the
 * PodcastEpisodeCreator loading hook. A missing title or image becomes an empty string, the
 * description stays nullable, and the publish time is read as UTC.
 */
package response

import android.content.Context
import com.google.gson.annotations.SerializedName
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import podcast.notification.PodcastEpisodeCreator
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** The body of the Spreaker API's GET /v2/episodes/{id}: {"response": {"episode": {...}}}. */
class EpisodeResponse(val response: Body?) : PodcastEpisodeCreator() {

    /**
     * Delegates to the plain mapping, which never suspends and does not use the context.
     */
    override suspend fun loadEpisode(context: Context): PodcastEpisode? = toPodcastEpisode(context)

    class Body(val episode: Episode?)

    class Episode(
        @SerializedName("episode_id") val episodeId: Int,
        val title: String?,
        val description: String?,
        @SerializedName("show_id") val showId: Int,
        @SerializedName("playback_url") val playbackUrl: String?,
        @SerializedName("image_url") val imageUrl: String?,
        /** Milliseconds. */
        val duration: Long,
        /** UTC, "yyyy-MM-dd HH:mm:ss". */
        @SerializedName("published_at") val publishedAt: String?
    )

    /** The episode to play; null when the body has no episode or no playback URL. */
    @Suppress("UNUSED_PARAMETER")
    fun toPodcastEpisode(context: Context): PodcastEpisode? {
        val episode = response?.episode ?: return null
        val fileUrl = episode.playbackUrl ?: return null
        // A publish time that fails to parse gives a null date rather than dropping the episode;
        // "2021-03-04 10:00:00" parses as 10:00 UTC.
        val date = episode.publishedAt?.let {
            runCatching {
                // Locale.ROOT keeps parsing independent of the device locale, and a new formatter
                // per call avoids sharing SimpleDateFormat state.
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(it)
            }.getOrNull()
        }
        return PodcastEpisode(
            episode.episodeId, episode.title ?: "", episode.description, episode.showId,
            fileUrl, episode.imageUrl ?: "", null, episode.duration, date
        )
    }
}
