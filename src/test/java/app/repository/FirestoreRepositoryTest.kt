/*
 * Checks that with use_bff_for_frontpages set to false, AppModule returns a FirestoreRepository
 * reading a folder of JSON documents written in setUp. The folder path reaches FirebaseFirestore
 * through a system property, and persistence is cleared before each test so only that folder and
 * the test's own syncs feed the cache. Tests sync, then read templates, articles and service
 * pages. The offline test drops the folder property and expects the same answers from the cache.
 * The last test checks that both repository kinds stop their performance trace when a sync finds
 * no network.
 */
package app.repository

import android.os.Looper
import app.di2.AppModule
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.perf.FirebasePerformance
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppStart

/** With the BFF flag off, AppModule's repository reads Firestore (the stand-in, on a folder written here). */
@RunWith(RobolectricTestRunner::class)
class FirestoreRepositoryTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private lateinit var documents: File

    /**
     * Creates the parent folders first, so each collection folder such as finans_templates exists
     * before its document is written.
     */
    private fun write(path: String, json: String) = File(documents, path).apply { parentFile!!.mkdirs() }.writeText(json)

    @Before
    fun setUp() {
        documents = createTempDir("firestore")
        write("finans_menus/main.json", """{"sections": [{"type": "frontpage", "title": "Forside", "url": "frontpage"}]}""")
        write("finans_templates/frontpage_free.json", "{}")
        write("finans_templates/service_12345.json", """{"title": "Kundeservice", "body": "<p>Ring til os.</p>"}""")
        write("finans_articles_common/a1.json", """{"titles": {"default": "Renten stiger"}}""")
        write("finans_articles_common/a2.json", """{"titles": {"default": "Kronen falder"}}""")
        System.setProperty("use_bff_for_frontpages", "false")
        System.setProperty(FirebaseFirestore.DIR_PROPERTY, documents.path)
        // Robolectric's default network has no capabilities: give it internet access
        AppStart.online(true)
        // Clearing persistence and awaiting it drops documents cached by an earlier test, so each
        // test starts from what setUp wrote.
        runBlocking { FirebaseFirestore.getInstance().clearPersistence().await() }
    }

    @After
    fun tearDown() {
        // System properties are process-wide, so they are cleared to keep the BFF switch and the
        // document folder out of later tests.
        System.clearProperty("use_bff_for_frontpages")
        System.clearProperty(FirebaseFirestore.DIR_PROPERTY)
        documents.deleteRecursively()
    }

    /**
     * Waits up to 30 s for the Deferred, idling the main looper every 10 ms so work posted there
     * can finish. It then awaits the value or its failure.
     */
    private fun <T> Deferred<T>.get(): T {
        val end = System.currentTimeMillis() + 30_000
        while (!isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return runBlocking { await() }
    }

    @Test
    fun startBuildsTheFrontPageFromTheTemplatesAndArticles() {
        val repository = AppModule().provideFrontpageRepository()
        assertTrue(repository is FirestoreRepository)
        assertEquals(SyncResult.OK, repository.syncDataAsync(scope, SyncMethod.INITIAL, null).get())
        // A null template id is expected to resolve to the frontpage_free template.
        assertEquals("frontpage_free", repository.getTemplateAsync(scope, null).get()?.id)
        assertEquals("Kronen falder", repository.getArticleCache()["a2"]?.titles?.default)
    }

    @Test
    fun aServicePageOpensFromItsTemplateDocument() {
        val repository = AppModule().provideFrontpageRepository()
        repository.syncDataAsync(scope, SyncMethod.INITIAL, null).get()
        assertEquals("Kundeservice", repository.getServicePageAsync(scope, "service_12345").get()?.title)
        // A service id with no template document gives null rather than an error.
        assertNull(repository.getServicePageAsync(scope, "service_9").get())
    }

    @Test
    fun offlineStartShowsTheSameFromTheCache() {
        AppModule().provideFrontpageRepository().syncDataAsync(scope, SyncMethod.INITIAL, null).get()
        // Removing the folder property leaves the restarted repository with only what the first
        // sync persisted, which it reports as CACHE.
        System.clearProperty(FirebaseFirestore.DIR_PROPERTY)

        val restarted = AppModule().provideFrontpageRepository()
        assertEquals(SyncResult.CACHE, restarted.syncDataAsync(scope, SyncMethod.OFFLINE, null).get())
        assertEquals(setOf("a1", "a2"), restarted.getArticleCache().keys)
        assertEquals("frontpage_free", restarted.getTemplateAsync(scope, null).get()?.id)
        assertEquals("Kundeservice", restarted.getServicePageAsync(scope, "service_12345").get()?.title)
    }

    @Test
    fun aServerSyncWithoutNetworkAnswersNoNetAndEndsItsTrace() {
        AppStart.online(false)
        // The traces list grows with every trace started. Dropping the entries present before each
        // sync isolates that sync's trace, and single fails if it made none or more than one.
        val traces = FirebasePerformance.getInstance().traces
        for (bff in listOf("false", "true")) {
            System.setProperty("use_bff_for_frontpages", bff)
            val before = traces.size
            assertEquals(SyncResult.NO_NET, AppModule().provideFrontpageRepository().syncDataAsync(scope, SyncMethod.ONLINE, null).get())
            // The bff value is the assertion message, so a failure names which repository kind
            // left its trace without a stop time.
            assertNotNull(bff, traces.drop(before).single().stopTime)
        }
    }
}
