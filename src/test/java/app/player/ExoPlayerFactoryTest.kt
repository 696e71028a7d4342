/*
 * Checks that ExoPlayerFactory builds a player for the movie content type whose audio attributes
 * carry that content type and media usage.
 */
package app.player

import org.robolectric.RuntimeEnvironment
import com.google.android.exoplayer2.C
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExoPlayerFactoryTest {
    @Test
    fun theVideoPlayerPlaysMovieAudioAsMedia() {
        val player = ExoPlayerFactory.createPlayer(RuntimeEnvironment.getApplication(), C.AUDIO_CONTENT_TYPE_MOVIE)
        try {
            assertEquals(C.AUDIO_CONTENT_TYPE_MOVIE, player.audioAttributes.contentType)
            assertEquals(C.USAGE_MEDIA, player.audioAttributes.usage)
        } finally {
            // The player is released in finally, so a failed assertion still frees it before the
            // next test.
            player.release()
        }
    }
}
