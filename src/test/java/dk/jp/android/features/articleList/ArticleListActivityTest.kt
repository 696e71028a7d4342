/*
 * Drives ArticleListActivity end to end under Robolectric. Each test starts a local BFF stub
 * through startServer, which writes a two-zone front page into the stub's content folder. It then
 * launches the activity with AppStart and polls with idleUntil until the list or a message shows.
 * Rewriting frontpage.json between launches, or before refreshData, stands for the server's
 * content changing. Every server started is kept so tearDown closes it, and some tests reach
 * private fields by reflection to clear singletons or count LiveData observers.
 */
package dk.jp.android.features.articleList

import android.view.View
import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.LiveData
import app.di.BaseApplication
import app.repository.SyncMethod
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dk.jp.android.app.TestJpApplication
import dk.jp.android.features.initialLoading.InitialLoadingFragment
import dk.jp.android.features.mediaPlayer.podcast.PodcastService
import dk.jyllandsposten.finans.R
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.AppStart
import testsupport.LocalServer

/** The app's start through the launched ArticleListActivity, against stubs/bff-server. */
@RunWith(RobolectricTestRunner::class)
class ArticleListActivityTest {
    /**
     * Holds every server a test starts, including ones started a second time or already destroyed,
     * so tearDown closes them all.
     */
    private val servers = mutableListOf<LocalServer>()

    private fun startServer() =
        LocalServer.bff().also {
            servers += it
            // Each new server is seeded with the default lead title, which most tests wait for
            // before going on.
            frontpage(it, "Renten stiger igen")
        }

    /** The front page: two titled zones, the first opened by [lead]. */
    private fun frontpage(server: LocalServer, lead: String) = File(server.content, "frontpages/frontpage.json").writeText(
        """{"id": "frontpage", "title": "Forside", "zones": [
            {"identifier": "top", "title": "Nyheder", "articles": [{"id": 10001, "link": "https://finans.example.dk/nyheder/ECE10001/", "title": "$lead"}, {"id": 10002, "link": "https://finans.example.dk/nyheder/ECE10002/", "title": "Kronen falder"}]},
            {"identifier": "markets", "title": "Markeder", "articles": [{"id": 10003, "link": "https://finans.example.dk/nyheder/ECE10003/", "title": "Guld i top"}]}],
           "metadata": {"color": "blank"}}"""
    )

    @After
    fun tearDown() {
        servers.forEach { it.close() }
    }

    /**
     * Null once the main fragment is no longer the loading screen; tests use this to tell a first
     * start from one served from cache.
     */
    private fun loadingScreen(activity: ArticleListActivity) = activity.findMainFragment() as? InitialLoadingFragment

    @Test
    fun firstStartShowsTheLoadingScreenThenTheZonesInTheServersOrder() {
        startServer()
        val activity = AppStart.launch().get()
        assertTrue(loadingScreen(activity) != null)
        // Each zone title comes before its articles, zone by zone, in the JSON's order.
        val expected = listOf("Nyheder", "Renten stiger igen", "Kronen falder", "Markeder", "Guld i top")
        assertTrue(AppStart.idleUntil { AppStart.listTexts(activity).containsAll(expected) })
        // Filtering keeps only the expected strings, so other texts on screen don't matter while
        // their relative order is checked exactly.
        assertEquals(expected, AppStart.listTexts(activity).filter { it in expected })
    }

    @Test
    fun firstStartOfflineShowsNoInternetAndRetryOnlineLoadsTheList() {
        startServer()
        // The network is reported as off from the start, so the first load cannot reach the
        // server.
        val activity = AppStart.launch(online = false).get()
        val message = activity.getString(R.string.loading_no_internet)
        assertTrue(AppStart.idleUntil { message in AppStart.texts(activity.window.decorView) })
        // The network is back on before the retry tap, so the loading screen's retry can fetch.
        AppStart.online(true)
        loadingScreen(activity)!!.requireView().findViewById<View>(R.id.retryButton)!!.performClick()
        assertTrue(AppStart.idleUntil { "Renten stiger igen" in AppStart.listTexts(activity) })
    }

    @Test
    fun laterStartShowsTheCachedListAtOnceAndRefreshesIt() {
        val server = startServer()
        val first = AppStart.launch()
        assertTrue(AppStart.idleUntil { "Renten stiger igen" in AppStart.listTexts(first.get()) })
        // Ends the first activity fully, so the second launch is a new start that finds the front
        // page already stored locally.
        first.pause().stop().destroy()
        frontpage(server, "Kronen stiger")
        val activity = AppStart.launch().get()
        // There is no loading screen: the stored list shows at once, and the refresh then brings
        // the new lead.
        assertTrue(loadingScreen(activity) == null)
        assertTrue(AppStart.idleUntil { "Kronen stiger" in AppStart.listTexts(activity) })
    }

    @Test
    fun aFrontPageOfInAppArticlesRefreshesOnlineAndItsRowsOpenTheirArticles() {
        val server = startServer()
        val activity = AppStart.launch().get()
        assertTrue(AppStart.idleUntil { "Renten stiger igen" in AppStart.listTexts(activity) })
        frontpage(server, "Kronen stiger")
        // As pull-to-refresh does.
        activity.refreshData()
        assertTrue(AppStart.idleUntil { "Kronen stiger" in AppStart.listTexts(activity) })
        // A successful refresh must not leave the no-internet message on screen.
        assertTrue(activity.getString(R.string.loading_no_internet) !in AppStart.texts(activity.window.decorView))
        AppStart.tap(activity.findViewById(R.id.articleListRecyclerView)!!, "Kronen stiger")
        // The tapped row opens its article, and the test waits for that article's body text.
        assertTrue(AppStart.idleUntil { "Nationalbanken hæver renten." in AppStart.texts(activity.window.decorView) })
    }

    @Test
    fun firstStartWithTheServerDownShowsTheErrorAndRetryLoadsOnceItIsUp() {
        // The server is started and then destroyed, so the app is online with no server answering;
        // it shows the general error rather than the no-internet one.
        startServer().destroy()
        val activity = AppStart.launch().get()
        assertTrue(AppStart.idleUntil { activity.getString(R.string.loading_general_error) in AppStart.texts(activity.window.decorView) })
        // The retry can only succeed once a server answers again.
        startServer()
        loadingScreen(activity)!!.requireView().findViewById<View>(R.id.retryButton)!!.performClick()
        assertTrue(AppStart.idleUntil { "Renten stiger igen" in AppStart.listTexts(activity) })
    }

    @Test
    fun laterStartOfflineInANewProcessShowsTheCachedFrontPageAndMenu() {
        startServer()
        val first = AppStart.launch()
        assertTrue(AppStart.idleUntil { "Renten stiger igen" in AppStart.listTexts(first.get()) })
        first.pause().stop().destroy()
        // A new process makes the app's singletons afresh, the repository with its empty memory among them, and starts
        // the consent facade again; Room and the preferences stay.
        TestJpApplication.resetConsentFacade()
        // Nulling the component manager's component makes Hilt create the app's component anew at
        // the next launch. Offline, the list and the menu can then come only from what was stored
        // on disk.
        ApplicationComponentManager::class.java.getDeclaredField("component").apply { isAccessible = true }
            .set((RuntimeEnvironment.getApplication() as BaseApplication).componentManager(), null)
        val activity = AppStart.launch(online = false).get()
        val menu = activity.findViewById<View>(R.id.navigation_view)!!
        assertTrue(AppStart.idleUntil { "Renten stiger igen" in AppStart.listTexts(activity) && "Markeder" in AppStart.texts(menu) })
    }

    /** A refresh rebinds the front page's one row in place, now with an article that has an image (not served) and no marker. */
    @Test
    fun aRowRefreshedWithAnotherArticleShowsItsImageAndNotTheEarlierMarker() {
        val server = startServer()
        // Writes a front page of one zone holding the given article; more is appended after it as
        // further zones.
        val page = { article: String, more: String -> File(server.content, "frontpages/frontpage.json").writeText(
            """{"id": "frontpage", "zones": [{"identifier": "top", "title": "Nyheder", "articles": [$article]}$more]}""") }
        // Before the second zone's header, the first row has its bottom padding doubled.
        page("""{"id": 10001, "link": "https://finans.example.dk/nyheder/ECE10001/", "title": "Renten stiger igen", "markers": {"breakingNews": true}}""",
            """, {"identifier": "markets", "title": "Markeder", "articles": [{"id": 10003, "link": "https://finans.example.dk/nyheder/ECE10003/", "title": "Guld i top"}]}""")
        val activity = AppStart.launch().get()
        assertTrue(AppStart.idleUntil { "Renten stiger igen" in AppStart.listTexts(activity) })
        // Only one zone now, so no header follows the single row. Its image URL points at a path
        // under the server's base URL.
        page("""{"id": 10002, "link": "https://finans.example.dk/nyheder/ECE10002/", "title": "Kronen falder", "image": {"nativeAppUrls": {"small": "${server.baseUrl}/img/10002.jpg"}}}""", "")
        activity.refreshData()
        assertTrue(AppStart.idleUntil { "Kronen falder" in AppStart.listTexts(activity) })
        val list = activity.findViewById<View>(R.id.articleListRecyclerView)!!
        // The row was rebound in place, so a marker left visible or a thumbnail left hidden from
        // the first binding would fail here.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.include_breaking_marker, R.id.img_thumb).map { list.findViewById<View>(it)!!.visibility })
        // Climbs from the title view to the list's direct child, the row whose padding is checked.
        val row = generateSequence(AppStart.find(list, "Kronen falder")) { it.parent as? View }.first { it.parent === list }
        // Plain padding now, since no second zone's header follows the row.
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.padding_top_bottom), row.paddingBottom)
    }

    /** Each pause unbinds the podcast service and each resume binds it again; the activity observes its playback state once. */
    @Test
    fun pausesAndResumesLeaveOneObserverOfThePlaybackState() {
        startServer()
        val controller = AppStart.launch()
        // Reads the private field on every call, because its value changes with each unbind and
        // bind.
        val service = { ArticleListActivity::class.java.getDeclaredField("podcastService").apply { isAccessible = true }.get(controller.get()) as PodcastService? }
        // Three pause and resume cycles; each waits for the service to be bound again before the
        // next one starts.
        repeat(3) { controller.pause().resume(); assertTrue(AppStart.idleUntil { service() != null }) }
        // LiveData's private observer map. One entry means the resumes did not each add a further
        // observer.
        val observers = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(service()!!.getPlaybackState())
        assertEquals(1, (observers as SafeIterableMap<*, *>).size())
    }

    @Test
    fun noInternetRefreshTaskShowsItsMessageThroughTheActivity() {
        startServer()
        val activity = AppStart.launch().get()
        // Runs the task directly in a blocking coroutine scope instead of waiting for the app to
        // schedule it.
        runBlocking { RefreshNoInternetTask(activity, SyncMethod.ONLINE).run(this) }
        assertTrue(AppStart.idleUntil { activity.getString(R.string.loading_no_internet) in AppStart.texts(activity.window.decorView) })
    }
}
