/*
 * Exercises the frontpage repository from AppModule against a local server whose content folder
 * the tests can rewrite. Each test starts the server, marks the device online, and waits on the
 * repository's Deferred results through a get helper that keeps draining the main looper. The
 * online test syncs, then waits for the background Room write-back and reads the DAOs off the main
 * thread. The offline test serves that stored data after the server is gone. Search is checked by
 * replacing the served articles and paging through them.
 */
package app.repository

import android.content.Context
import testsupport.LocalServer
import android.net.ConnectivityManager
import android.os.Looper
import app.bff.BffService
import app.di2.AppModule
import dk.jp.android.features.roomStorage.JPRoomDatabase
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.AppStart

/** The BFF content repository that AppModule provides, against stubs/bff-server started here. */
@RunWith(RobolectricTestRunner::class)
class BffRepositoryTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * With SupervisorJob, one failed call does not cancel the scope that the test's later calls
     * share. The IO dispatcher runs repository work off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private lateinit var content: File
    private lateinit var server: LocalServer

    @Before
    fun startServer() {
        server = LocalServer.bff()
        content = server.content
        // Robolectric's default network has no capabilities: give it internet access
        AppStart.online(true)
    }

    @After
    fun stopServer() {
        server.close()
    }

    /** Awaits while the main looper runs what the repository posts to it. */
    private fun <T> Deferred<T>.get(): T {
        // The helper spins for up to 30 s, idling the main looper every 10 ms. The final
        // runBlocking await returns the value or rethrows the failure, and keeps blocking if the
        // Deferred never completed.
        val end = System.currentTimeMillis() + 30_000
        while (!isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return runBlocking { await() }
    }

    /**
     * Runs body on a fresh single-thread executor and blocks for its result, so DAO reads happen
     * away from the test thread.
     */
    private fun <T> offMain(body: () -> T): T = Executors.newSingleThreadExecutor().submit(body).get()

    /** The Room write-back runs in the background after a sync has answered: wait for it. */
    private fun awaitRoomWriteBack() = offMain {
        val db = JPRoomDatabase.getDatabase(context)!!
        val end = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to 10 s until the menu, job ads, frontpage "100" and both
        // articles are stored. On timeout it returns quietly and leaves the failure to the
        // assertions.
        while (System.currentTimeMillis() < end && (db.menuDao().get() == null || db.jobAdsDao().get() == null ||
                db.frontpageDao().getFrontpage("100") == null ||
                db.articleDao().getArticles(setOf("10001", "10002")).size < 2)) Thread.sleep(20)
    }

    private fun setOnline(online: Boolean) {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        // Switches the shadow connectivity manager's default network, which decides whether the
        // repository sees the device as online.
        shadowOf(manager).setDefaultNetworkActive(online)
    }

    @Test
    fun onlineSyncFetchesMenuFrontpagesJobAdsAndArticlesAndStoresThemInRoom() {
        val repository = AppModule().provideFrontpageRepository()
        assertEquals(SyncResult.OK, repository.syncDataAsync(scope, SyncMethod.ONLINE, null).get())

        // The in-memory article cache is filled by the sync itself, before any Room write-back is
        // awaited.
        assertEquals(setOf("10001", "10002"), repository.getArticleCache().keys)
        assertEquals("Forside", repository.getFrontpageAsync(scope, "frontpage").get()?.title)
        assertEquals(listOf("j1"), repository.getJobAdsAsync(scope).get().map { it.id })
        val db = JPRoomDatabase.getDatabase(context)!!
        awaitRoomWriteBack()
        offMain {
            assertNotNull(db.menuDao().get())
            assertNotNull(db.frontpageDao().getFrontpage("100"))
            assertNotNull(db.jobAdsDao().get())
            assertEquals(2, db.articleDao().getArticles(setOf("10001", "10002")).size)
        }
    }

    @Test
    fun offlineSyncAfterAnOnlineOneServesTheSameContentFromRoom() {
        assertEquals(SyncResult.OK, AppModule().provideFrontpageRepository().syncDataAsync(scope, SyncMethod.ONLINE, null).get())
        awaitRoomWriteBack()
        // With the server destroyed and the network off, the restarted repository can answer only
        // from Room, and it reports that as CACHE.
        server.destroy()
        setOnline(false)

        // A new repository instance is used so the article keys and frontpage below have to come
        // from storage rather than the first instance's memory.
        val restarted = AppModule().provideFrontpageRepository()
        assertEquals(SyncResult.CACHE, restarted.syncDataAsync(scope, SyncMethod.OFFLINE, null).get())
        assertEquals(setOf("10001", "10002"), restarted.getArticleCache().keys)
        assertEquals("Forside", restarted.getFrontpageAsync(scope, "frontpage").get()?.title)
    }

    @Test
    fun syncWithoutNetworkOrCacheEndsWithNoNet() {
        setOnline(false)
        val repository = AppModule().provideFrontpageRepository()
        // With no network and no synced content, an INITIAL sync ends as NO_NET and leaves the
        // article cache empty.
        assertEquals(SyncResult.NO_NET, repository.syncDataAsync(scope, SyncMethod.INITIAL, null).get())
        assertTrue(repository.getArticleCache().isEmpty())
    }

    @Test
    fun oneArticleAndAServicePageComeFromTheServerWhenNotCached() {
        val repository = AppModule().provideFrontpageRepository()
        // An uncached id with OFFLINE_WITH_FALLBACK is fetched from the server and then put in the
        // article cache. An id the server lacks gives null with ONLINE.
        val article = repository.getArticleWithIdAsync(scope, "10002", SyncMethod.OFFLINE_WITH_FALLBACK).get()
        assertNotNull(article)
        assertEquals(article, repository.getArticleCache()["10002"])
        assertNull(repository.getArticleWithIdAsync(scope, "99999", SyncMethod.ONLINE).get())

        assertEquals("Kundeservice", repository.getServicePageAsync(scope, "12345").get()?.title)
    }

    @Test
    fun searchPagesThroughTheStoredArticles() {
        File(content, "articles").listFiles()!!.forEach { it.delete() }
        // Thirty-one files all match "renten". A first page of 30 hits leaves exactly one, "Renten
        // 31", for the second page.
        for (i in 1..31) File(content, "articles/${20000 + i}.json").writeText("""{"titles": {"default": "Renten $i"}}""")
        val first = BffService.searchAsync(scope, "renten")!!.get()!!
        assertEquals(31, first.numFound)
        assertEquals(30, first.searchDocs!!.size)
        // The next page is requested by passing the first page's next value as a path (inPath =
        // true). The last page carries no next.
        val second = BffService.searchAsync(scope, first.next!!, inPath = true)!!.get()!!
        assertEquals(listOf("Renten 31"), second.searchDocs!!.map { it.title })
        assertNull(second.next)
    }
}
