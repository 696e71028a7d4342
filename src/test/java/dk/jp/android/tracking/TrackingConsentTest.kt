package dk.jp.android.tracking

import android.view.View
import app.debug.DebugSettings
import com.google.android.material.navigation.NavigationView
import dk.jp.android.app.JpApplication
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.debug.TrackingService
import dk.jp.android.utils.JPWebView
import dk.jyllandsposten.finans.R
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppStart
import testsupport.LocalServer

/** Snowplow screen views and embedded web content under the debug screen's consent mock, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class TrackingConsentTest {
    private val server = LocalServer.bff()
    private val events = File(server.content, "events.jsonl")
    private val collector = LocalServer.collector(events)

    @After
    fun tearDown() {
        collector.destroy()
        server.close()
        System.clearProperty("snowplow.collectorUrl")
        DebugSettings.consentMode = TrackingService.REAL_STATE
    }

    /** Starts the app with [mode] mocked, opens the section "Aktier" from the drawer, then its article 10003. */
    private fun openSectionAndArticle(mode: TrackingService, body: String = ""): ArticleListActivity {
        DebugSettings.consentMode = mode
        File(server.content, "articles/10003.json").writeText("""{"id": "10003", "homeSectionId": 100, "titles": {"default": "Novo stiger"}, "bodyText": "<p>Afsnit 1.</p>$body"}""")
        File(server.content, "frontpages/100.json").writeText("""{"id": "100", "zones": [{"identifier": "a", "articles": [{"id": 10003, "title": "Novo stiger", "link": "https://finans.dk/article10003.ece"}]}]}""")
        val activity = AppStart.launch().get()
        assertTrue(AppStart.idleUntil { "Renten stiger igen" in AppStart.listTexts(activity) })
        (AppStart.find(activity.findViewById<NavigationView>(R.id.navigation_view)!!, "Aktier")!!.parent as View).performClick()
        assertTrue(AppStart.idleUntil { "Novo stiger" in AppStart.listTexts(activity) })
        AppStart.tap(activity.findViewById(R.id.articleListRecyclerView)!!, "Novo stiger")
        assertTrue(AppStart.idleUntil { activity.findViewById<View?>(R.id.rw_article_content)?.let { "Afsnit 1." in AppStart.texts(it) } == true })
        return activity
    }

    /** Each screen view at the collector as [screen view id, section_id, content_id, anon_id] from its decoded JSON. */
    private fun screenViews() = (if (events.exists()) events.readLines() else emptyList()).filter { "screen_view" in it }.map { line ->
        Regex(""""(id|section_id|content_id|anon_id)": "?([\w-]+)""").findAll(line).associate { it.groupValues[1] to it.groupValues[2] }
            .let { listOf(it["id"], it["section_id"], it["content_id"], it["anon_id"]) }
    }

    /** The section's and the article's screen views, with [id] as their anon id and each with its own screen view id: each section load after the first sends one, and the emitter's requests arrive in any order. */
    private fun sent(id: String) = AppStart.idleUntil { screenViews().map { it.drop(1) }.toSet() == setOf(listOf("1072", "0", id), listOf("100", "10003", id)) } &&
        screenViews().map { it[0] }.let { ids -> ids.distinct().size == ids.size && id !in ids }

    @Test
    fun withConsentSectionAndArticleScreenViewsCarryTheirIdsAndTheInstallId() {
        openSectionAndArticle(TrackingService.SNOWPLOW)
        assertTrue(sent(JpApplication.getApplicationInstance().applicationID))
    }

    /** The code sends screen views without consent too, by design: only ever with the fixed fallback id. */
    @Test
    fun withoutConsentScreenViewsCarryOnlyTheFixedFallbackId() {
        openSectionAndArticle(TrackingService.GEMIUS)
        assertEquals(listOf("99999999-9999-9999-9999-999999999999", true), JpApplication.getApplicationInstance().trackingId.let { listOf(it, sent(it)) })
    }

    private val embed = "https://embed.example/chart"
    private val askConsent = "Dette indhold kræver dit samtykke til tredjepartscookies."

    /** With an embed in the article: [placeholder shown, web view's loaded URL]. */
    private fun openEmbed(mode: TrackingService) = openSectionAndArticle(mode, "<iframe src='$embed'></iframe>").let { a ->
        assertTrue(AppStart.idleUntil { a.findViewById<View?>(R.id.web_content_webview) != null })
        listOf(askConsent in AppStart.texts(a.findViewById(R.id.rw_article_content)!!), shadowOf(a.findViewById<JPWebView>(R.id.web_content_webview)!!).lastLoadedUrl)
    }

    @Test
    fun withoutConsentAnEmbedShowsThePlaceholder() {
        assertEquals(listOf(true, null), openEmbed(TrackingService.GEMIUS))
    }

    @Test
    fun withConsentAnEmbedLoadsItsUrl() {
        assertEquals(listOf(false, embed), openEmbed(TrackingService.EXTERNAL_WEB_CONTENT))
    }
}
