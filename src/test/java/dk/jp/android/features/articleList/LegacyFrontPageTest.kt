/*
 * Checks the front page built from Firestore documents instead of the BFF. Before any test starts
 * the app, the companion writes a menu, a template with one article_list block and two articles as
 * JSON files in a temporary folder. It then points Firestore at that folder and turns the BFF
 * front-page flag off through system properties. The BFF stub still runs, since the job ads come
 * from it. tearDown clears both properties and removes the folder, so later test classes get the
 * usual setup.
 */
package dk.jp.android.features.articleList

import com.google.firebase.firestore.FirebaseFirestore
import dk.jyllandsposten.finans.R
import java.io.File
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppStart
import testsupport.LocalServer

/** With the BFF flag off (set before the app starts), the front page is the legacy blocks of Firestore's template, then the BFF's job ads. */
@RunWith(RobolectricTestRunner::class)
class LegacyFrontPageTest {
    companion object {
        /**
         * One folder shared by all of the class's tests, deleted in tearDown.
         */
        private val documents = createTempDir("firestore")
        private lateinit var server: LocalServer

        private fun write(path: String, json: String) = File(documents, path).apply { parentFile!!.mkdirs() }.writeText(json)

        @BeforeClass @JvmStatic
        fun setUp() {
            // The menu's front-page section names the template frontpage_free, whose elements
            // point at the two article documents.
            write("finans_menus/main.json", """{"sections": [{"type": "frontpage", "title": "Forside", "url": "frontpage_free"}]}""")
            write("finans_templates/frontpage_free.json", """{"blocks": [{"type": "article_list", "headerText": "Seneste", "elements": [{"url": "article_10001"}, {"url": "article_10002"}]}]}""")
            write("finans_articles_common/10001.json", """{"titles": {"default": "Renten stiger"}}""")
            write("finans_articles_common/10002.json", """{"titles": {"default": "Kronen falder"}}""")
            server = LocalServer.bff()
            // Set in setUp, before any test launches the app, so the start already sees the flag
            // off.
            System.setProperty("use_bff_for_frontpages", "false")
            System.setProperty(FirebaseFirestore.DIR_PROPERTY, documents.path)
        }

        @AfterClass @JvmStatic
        fun tearDown() {
            listOf("use_bff_for_frontpages", FirebaseFirestore.DIR_PROPERTY).forEach { System.clearProperty(it) }
            server.close()
            documents.deleteRecursively()
        }
    }

    @Test
    fun blocksWithTheirHeadersThenTheJobAds() {
        val activity = AppStart.launch().get()
        // The block header comes first, then its articles in element order, then the job ads
        // header and an ad title the stub supplies.
        val expected = listOf("Seneste", "Renten stiger", "Kronen falder", activity.getString(R.string.job_ads_header), "Økonomichef")
        assertTrue(AppStart.idleUntil { AppStart.listTexts(activity).containsAll(expected) })
        assertEquals(expected, AppStart.listTexts(activity).filter { it in expected })
    }
}
