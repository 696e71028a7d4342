/*
 * Plays a podcast episode in the launched app against two local servers: the BFF server for the
 * app's start, and a Spreaker server for shows, episodes and audio. openShow() opens a show the
 * way the drawer does, and play() taps an episode and hands the started-service intent to the
 * PodcastService that the activity is bound to. The service and its ExoPlayer are private, so they
 * are read through reflection. aMinuteLong() swaps episode 5001 for a silent MP3 that the player
 * can seek in. The tests check the mini-player, the notification, seeking, stopping, the saved
 * position and release.
 */
package dk.jp.android.features.mediaPlayer.podcast

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlayer
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.mediaPlayer.podcast.podcastList.PodcastListFragment
import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.android.network.entities.menus.SectionsItem
import dk.jyllandsposten.finans.R
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testsupport.AppStart
import testsupport.LocalServer

/** A Spreaker show opened from the drawer (stubs/spreaker-server), one episode played through the service. */
@RunWith(RobolectricTestRunner::class)
class PodcastPlaybackTest {
    private val bff = LocalServer.bff()
    /**
     * Second server, for the Spreaker content. Both servers are closed after each test.
     */
    private val spreaker = LocalServer("stubs/spreaker-server/spreaker_server.py", "stubs/spreaker-server/sample", "spreaker.baseUrl")
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: ArticleListActivity

    @After
    fun tearDown() {
        listOf(bff, spreaker).forEach { it.close() }
    }

    /**
     * Null until the main fragment is the podcast list with its RecyclerView, so callers can poll
     * on it.
     */
    private fun list() = (activity.findMainFragment() as? PodcastListFragment)?.view as? RecyclerView

    /** Episode 5001 becomes a minute of MP3 (MPEG 2.5 layer III, 8 kbit/s, empty frames): the host has no decoder, so it plays on the clock. */
    private fun aMinuteLong() {
        val header = byteArrayOf(-1, -29, 24, -64)
        // Writes 834 blocks of 72 bytes each, 60,048 bytes in total. Every block starts with the
        // four header bytes and is zero after them.
        File(spreaker.content, "audio/5001.mp3").writeBytes(ByteArray(72 * 834) { if (it % 72 < 4) header[it % 72] else 0 })
        // Edits the episode's JSON so that it points at the new MP3 and gives a duration of 60000,
        // which matches the minute of audio.
        File(spreaker.content, "episodes/5001.json").apply { writeText(readText().replace("5001.wav", "5001.mp3").replace("\"duration\": 2000", "\"duration\": 60000")) }
    }

    /** Launches the app and picks the show as the drawer's podcast_show item does. */
    private fun openShow() {
        activity = AppStart.launch().get()
        assertTrue(AppStart.idleUntil { "Renten stiger igen" in AppStart.listTexts(activity) })
        // Calls the same handler as a drawer click. The url field carries the show id, 1001.
        activity.onPodcastShowClicked(SectionsItem(type = "podcast_show", title = "Finans Podcast", url = "1001"))
        assertTrue(AppStart.idleUntil { list()?.let { AppStart.texts(it).containsAll(listOf("Aktier i uge 10", "Renten stiger")) } == true })
    }

    /** Taps the episode's play button; the service gets the start intent the activity sent. */
    private fun play(title: String) {
        // Picks the visible row whose texts include the title. first() throws if no such row is on
        // screen.
        val row = (0 until list()!!.childCount).map { list()!!.getChildAt(it) }.first { title in AppStart.texts(it) }
        row.findViewById<View>(R.id.play_button)!!.performClick()
        var intent: Intent? = null
        // Earlier started services without the episode extra are skipped. The match is kept in a
        // variable because the condition lambda cannot return it.
        assertTrue(AppStart.idleUntil { intent = shadowOf(app).nextStartedService?.takeIf { it.hasExtra("PODCAST_EPISODE_KEY") }; intent != null })
        // Under Robolectric a started service is only recorded, not run, so the test delivers the
        // intent to the bound service itself.
        service.onStartCommand(intent, 0, 1)
        frames()
    }

    /** The service the activity is bound to, and its player. */
    private val service get() = ArticleListActivity::class.java.getDeclaredField("podcastService").apply { isAccessible = true }.get(activity) as PodcastService
    /**
     * A lazy property is stored in a field named with the $delegate suffix. Reading value creates
     * the player if the service has not done so yet.
     */
    private val player get() = (PodcastService::class.java.getDeclaredField("exoPlayer\$delegate").apply { isAccessible = true }.get(service) as Lazy<*>).value as ExoPlayer
    private fun miniPlayer(id: Int) = activity.findViewById<View>(R.id.mediaplayer_fragment_container)!!.findViewById<View>(id)
    /**
     * Each step idles the main looper 30 ms and also sleeps in real time, because ExoPlayer works
     * on its own playback thread outside the looper.
     */
    private fun frames() = repeat(5) { ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS); Thread.sleep(20) }
    /**
     * Taps a control in the mini-player's container and then lets both threads run.
     */
    private fun tap(id: Int) { miniPlayer(id)!!.performClick(); frames() }

    @Test
    fun aShowFromTheDrawerListsItsEpisodesFromTheApi() = openShow()

    @Test
    fun anEpisodePlaysInTheMiniPlayerAndNotificationAndItsButtonsActOnThePlayer() {
        aMinuteLong()
        openShow()
        play("Renten stiger")
        assertTrue(AppStart.idleUntil { (miniPlayer(R.id.titleText) as? TextView)?.text == "Renten stiger" })
        // The player has to be on the swapped MP3 and set to play.
        assertTrue(player.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/audio/5001.mp3") && player.playWhenReady)
        // single() checks that exactly one notification is posted.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Renten stiger", notification.extras.getCharSequence("android.title").toString())
        tap(R.id.pauseButton)
        assertTrue(!player.playWhenReady)
        tap(R.id.playPauseButton)
        assertTrue(player.playWhenReady)
        // Skipping only works once the item can be seeked, so the test waits for that first.
        assertTrue(AppStart.idleUntil { player.isCurrentMediaItemSeekable })
        tap(R.id.skipForwardButton)
        // Playback starts near zero, so a 15-second skip lands between 15000 and 16000 ms; the
        // extra 1000 ms allows for time played meanwhile.
        assertTrue(player.currentPosition in 15000L..16000L)
        tap(R.id.rewindButton)
        // Rewinding from about 15 s has to go back to within the first second.
        assertTrue(player.currentPosition < 1000L)
        tap(R.id.stopButton)
        // Stopping pauses the player and also removes PodcastFragment.
        assertTrue(!player.playWhenReady && activity.supportFragmentManager.fragments.none { it is PodcastFragment })
    }

    @Test
    fun aStoppedEpisodeKeepsItsPositionAndPlaysOnFromItNextTime() {
        aMinuteLong()
        openShow()
        play("Renten stiger")
        assertTrue(AppStart.idleUntil { player.isCurrentMediaItemSeekable })
        tap(R.id.skipForwardButton)
        val position = player.currentPosition
        tap(R.id.stopButton)
        // Reads the position stored for episode 5001 in the Room database off the main thread,
        // blocking until it is back. It is null while no row exists.
        val saved = { runBlocking(Dispatchers.IO) { JPRoomDatabase.getDatabase(app)!!.podcastDao().getPodcast(5001)?.position } }
        // The position is saved asynchronously after stop, so the test polls until the saved value
        // is within 1000 ms of the position seen at stop.
        assertTrue(AppStart.idleUntil { saved() in position..position + 1000 })
        play("Renten stiger")
        // Playing the episode again has to resume at or after the saved position.
        assertTrue(AppStart.idleUntil { player.currentMediaItem != null && player.currentPosition >= saved()!! })
    }

    /** Stopped from the mini-player, the service is then destroyed as the system does: its player is released. */
    @Test
    fun aDestroyedServiceReleasesItsPlayer() {
        aMinuteLong()
        openShow()
        play("Renten stiger")
        // Keeps this player instance, so the check below looks at the player that was in use, not
        // one reached again through the service.
        val player = player
        tap(R.id.stopButton)
        service.onDestroy()
        // The playback thread ends only once the player has been released.
        assertTrue(AppStart.idleUntil { !player.playbackLooper.thread.isAlive })
    }

    @Test
    fun theDrawersPodcastMenuListsItsShowsFromTheApi() {
        activity = AppStart.launch().get()
        val show = { url: String -> SectionsItem(type = "podcast_show", title = "Show", url = url) }
        // One child gives the bare show id, the other a widget URL that carries show_id=1001. Both
        // refer to the same show.
        activity.onPodcastMenuItemClicked(SectionsItem(null, "podcast_menuitem", "Podcasts", "").apply { children = listOf(show("1001"), show("https://widget.spreaker.com/player?show_id=1001")) })
        // Expects two entries with the same show name, one for each child. The check returns false
        // while the main fragment has no view yet.
        assertTrue(AppStart.idleUntil { AppStart.texts(activity.findMainFragment()?.view ?: return@idleUntil false).count { it == "Finans Podcast" } == 2 })
    }
}
