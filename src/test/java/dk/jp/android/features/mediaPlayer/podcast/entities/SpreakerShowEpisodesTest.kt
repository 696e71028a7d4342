package dk.jp.android.features.mediaPlayer.podcast.entities

import android.os.Parcel
import metadata.ShowMetaData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpreakerShowEpisodesTest {
    private lateinit var server: Process

    @Before
    fun startReplacementApi() {
        server = ProcessBuilder("python3", "stubs/spreaker-server/spreaker_server.py", "stubs/spreaker-server/sample", "0").start()
        val port = server.inputStream.bufferedReader().readLine()
        System.setProperty("spreaker.baseUrl", "http://127.0.0.1:$port")
    }

    @After
    fun stop() {
        server.destroy()
        System.clearProperty("spreaker.baseUrl")
    }

    @Test
    fun aShowFromTheDrawerListsItsEpisodesNewestFirstAndSurvivesAsAnArgument() {
        val episodes = SpreakerShowEpisodes.fetch(SpreakerShowEpisodes.createRequest("1001")!!)!!
        val parcel = Parcel.obtain().apply { episodes.writeToParcel(this, 0); setDataPosition(0) }
        val restored = SpreakerShowEpisodes.createFromParcel(parcel).also { parcel.recycle() }
        assertEquals(listOf(5002, 5001), restored.response.items.map { it.episodeId })
        assertEquals(true, restored.response.items[0].playbackUrl?.endsWith("/audio/5002.wav"))
        assertEquals("/v2/shows/1001", ShowMetaData.metaDataUrl("1001")!!.encodedPath)
    }

    @Test
    fun anUnknownShowOrANonNumericIdGivesNoList() {
        assertNull(SpreakerShowEpisodes.fetch(SpreakerShowEpisodes.createRequest("999")!!))
        assertNull(SpreakerShowEpisodes.createRequest("show"))
    }
}
