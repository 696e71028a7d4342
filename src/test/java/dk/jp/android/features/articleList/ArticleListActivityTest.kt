package dk.jp.android.features.articleList

import android.view.View
import app.repository.SyncMethod
import com.google.firebase.firestore.FirebaseFirestore
import dk.jp.android.features.initialLoading.InitialLoadingFragment
import dk.jyllandsposten.finans.R
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppStart
import testsupport.LocalServer

/** The app's start through the launched ArticleListActivity, against stubs/bff-server (and the Firestore stand-in). */
@RunWith(RobolectricTestRunner::class)
class ArticleListActivityTest {
    private val servers = mutableListOf<LocalServer>()

    private fun startServer(port: Int = LocalServer.freePort()) =
        LocalServer("stubs/bff-server/bff_server.py", "stubs/bff-server/sample", port).also {
            servers += it
            System.setProperty("bff.baseUrl", it.baseUrl)
            frontpage(it, "Renten stiger igen")
        }

    /** The front page: two titled zones, the first opened by [lead]. */
    private fun frontpage(server: LocalServer, lead: String) = File(server.content, "frontpages/frontpage.json").writeText(
        """{"id": "frontpage", "title": "Forside", "zones": [
            {"identifier": "top", "title": "Nyheder", "articles": [{"id": 10001, "title": "$lead"}, {"id": 10002, "title": "Kronen falder"}]},
            {"identifier": "markets", "title": "Markeder", "articles": [{"id": 10003, "title": "Guld i top"}]}],
           "metadata": {"color": "blank"}}"""
    )

    @After
    fun tearDown() {
        servers.forEach { it.close() }
        listOf("bff.baseUrl", "use_bff_for_frontpages", FirebaseFirestore.DIR_PROPERTY).forEach { System.clearProperty(it) }
    }

    private fun loadingScreen(activity: ArticleListActivity) = activity.findMainFragment() as? InitialLoadingFragment

    @Test
    fun firstStartShowsTheLoadingScreenThenTheZonesInTheServersOrder() {
        startServer()
        val activity = AppStart.launch().get()
        assertTrue(loadingScreen(activity) != null)
        val expected = listOf("Nyheder", "Renten stiger igen", "Kronen falder", "Markeder", "Guld i top")
        assertTrue(AppStart.idleUntil { AppStart.listTexts(activity).containsAll(expected) })
        assertEquals(expected, AppStart.listTexts(activity).filter { it in expected })
    }

    @Test
    fun firstStartWithTheServerDownShowsNoInternetAndRetryLoadsTheList() {
        val port = LocalServer.freePort()
        System.setProperty("bff.baseUrl", "http://127.0.0.1:$port")
        val activity = AppStart.launch().get()
        val message = activity.getString(R.string.loading_no_internet)
        assertTrue(AppStart.idleUntil { message in AppStart.texts(activity.window.decorView) })
        startServer(port)
        loadingScreen(activity)!!.requireView().findViewById<View>(R.id.retryButton)!!.performClick()
        assertTrue(AppStart.idleUntil { "Renten stiger igen" in AppStart.listTexts(activity) })
    }

    @Test
    fun laterStartShowsTheCachedListAtOnceAndRefreshesIt() {
        val server = startServer()
        val first = AppStart.launch()
        assertTrue(AppStart.idleUntil { "Renten stiger igen" in AppStart.listTexts(first.get()) })
        first.pause().stop().destroy()
        frontpage(server, "Kronen stiger")
        val activity = AppStart.launch().get()
        assertTrue(loadingScreen(activity) == null)
        assertTrue(AppStart.idleUntil { "Kronen stiger" in AppStart.listTexts(activity) })
    }

    @Test
    fun legacyBlocksFromFirestoreShowWithTheirHeadersAndTheJobAds() {
        startServer()
        val documents = createTempDir("firestore")
        fun write(path: String, json: String) = File(documents, path).apply { parentFile!!.mkdirs() }.writeText(json)
        write("finans_menus/main.json", """{"sections": [{"type": "frontpage", "title": "Forside", "url": "frontpage"}]}""")
        write("finans_templates/frontpage_free.json", """{"blocks": [{"type": "article_list", "headerText": "Seneste", "elements": [{"url": "article_10001"}, {"url": "article_10002"}]}]}""")
        write("finans_articles_common/10001.json", """{"titles": {"default": "Renten stiger"}}""")
        write("finans_articles_common/10002.json", """{"titles": {"default": "Kronen falder"}}""")
        System.setProperty("use_bff_for_frontpages", "false")
        System.setProperty(FirebaseFirestore.DIR_PROPERTY, documents.path)
        try {
            val activity = AppStart.launch().get()
            val expected = listOf("Seneste", "Renten stiger", "Kronen falder", activity.getString(R.string.job_ads_header), "Økonomichef")
            assertTrue(AppStart.idleUntil { AppStart.listTexts(activity).containsAll(expected) })
            assertEquals(expected, AppStart.listTexts(activity).filter { it in expected })
        } finally {
            documents.deleteRecursively()
        }
    }

    @Test
    fun noInternetRefreshTaskShowsItsMessageThroughTheActivity() {
        startServer()
        val activity = AppStart.launch().get()
        runBlocking { RefreshNoInternetTask(activity, SyncMethod.ONLINE).run(this) }
        assertTrue(AppStart.idleUntil { activity.getString(R.string.loading_no_internet) in AppStart.texts(activity.window.decorView) })
    }
}
