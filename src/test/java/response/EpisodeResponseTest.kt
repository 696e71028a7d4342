package response

import android.os.Parcel
import com.google.gson.Gson
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EpisodeResponseTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aSpreakerEpisodeBecomesThePlayableEpisodeCarriedInTheServiceIntent() {
        val body = """{"response":{"episode":{"episode_id":42,"title":"Ugen","description":"d","show_id":7,
            "playback_url":"https://api.spreaker.com/v2/episodes/42/play","image_url":"https://img/42.jpg",
            "duration":1800000,"published_at":"2024-01-02 03:04:05"}}}"""
        val episode = Gson().fromJson(body, EpisodeResponse::class.java).toPodcastEpisode(context)!!
        val parcel = Parcel.obtain().apply { writeParcelable(episode, 0); setDataPosition(0) }
        @Suppress("DEPRECATION")
        val extra = parcel.readParcelable<PodcastEpisode>(PodcastEpisode::class.java.classLoader)!!
        parcel.recycle()
        assertEquals(42, extra.id)
        assertEquals(7, extra.album)
        assertEquals("https://api.spreaker.com/v2/episodes/42/play", extra.fileUrl)
        assertEquals(1800000L, extra.duration)
        assertEquals(1704164645000L, extra.date?.time)
        assertEquals("30:00", PodcastEpisode.formatDuration(context, extra.duration))
    }

    @Test
    fun anEpisodeWithoutPlaybackUrlIsNotPlayed() {
        val body = """{"response":{"episode":{"episode_id":42,"title":"Ugen","show_id":7,"duration":1000}}}"""
        assertNull(Gson().fromJson(body, EpisodeResponse::class.java).toPodcastEpisode(context))
    }
}
