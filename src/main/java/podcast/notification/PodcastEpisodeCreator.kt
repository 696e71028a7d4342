/*
 * Loads podcast episodes through subclasses and fetches notification artwork as a bitmap. The
 * image fetch runs on the IO dispatcher, blocks on a 144x144 center-cropped Glide request, records
 * failures to Crashlytics and returns null instead of throwing; the companion builds episode URLs.
 */
package podcast.notification

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import dk.jyllandsposten.finans.R
import dk.jp.android.features.mediaPlayer.podcast.entities.SpreakerShowEpisodes
import okhttp3.HttpUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class PodcastEpisodeCreator {
  abstract suspend fun loadEpisode(context: Context): PodcastEpisode?

  suspend fun downloadNotificationImage(context: Context?, imageUrl: String?): Bitmap? {
    // Without a context no Glide request can be made, so null is returned before any thread
    // switch.
    if (context == null) {
      return null
    }
    return withContext(Dispatchers.IO) {
      val crashlytics = Firebase.crashlytics
      try {
        val requestManager = Glide.with(context)
        val builder = requestManager.asBitmap().placeholder(R.drawable.ic_logo_simple).load(imageUrl).centerCrop()
        // The get() call below blocks this IO thread until the bitmap is ready or the load fails.
        val target = builder.submit(144, 144)
        try {
          target.get()
        } catch (e: Exception) {
          crashlytics.recordException(e)
          null
        } finally {
          // The request is released whether or not the image could be loaded.
          requestManager.clear(target)
        }
      } catch (e: Exception) {
        // Catches failures while building the request, before any target exists that would need
        // clearing.
        crashlytics.recordException(e)
        null
      }
    }
  }

  companion object {
    /** GET /v2/episodes/{episodeId} on the Spreaker API host; null unless the id is a number. */
    fun episodeUrl(episodeId: String): HttpUrl? = episodeId.toIntOrNull()?.let {
      SpreakerShowEpisodes.apiBaseUrl().newBuilder().addPathSegments("v2/episodes/$it").build()
    }
  }
}
