/*
 * Opens articles from the launched app's front page, as served by the local BFF server, and checks
 * their content, sharing, error and retry handling, notification and link starts, video and image
 * viewers. The server's front page is replaced with two rows: 10001, whose article file each test
 * writes with article() or fullArticle(), and 10009, which has no article file. Because the
 * article view is a RecyclerView that recycles rows, texts() scrolls through it in screen steps
 * and merges what it sees. Tests open an article by tapping its row, or by starting the app a
 * second time with an intent.
 */
package dk.jp.android.features.articleView

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import dk.jp.android.features.imageView.ImageViewFragment
import dk.jp.android.features.mediaPlayer.video.VideoFragment
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jyllandsposten.finans.R
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.AppStart
import testsupport.LocalServer

/** Reading an article through the launched ArticleListActivity, against stubs/bff-server. */
@RunWith(RobolectricTestRunner::class)
class ArticleViewTest {
    /**
     * The front page is written when the server is created, before any launch. Row 10009 has no
     * article file, which gives the missing-article case.
     */
    private val server = LocalServer.bff().also {
        // Each article link carries the id that the app requests the article under, here 10001 and
        // 10009.
        File(it.content, "frontpages/frontpage.json").writeText("""{"id": "frontpage", "zones": [{"identifier": "top",
            "articles": [{"id": 10001, "title": "Renten stiger", "link": "https://finans.dk/article10001.ece"},
            {"id": 10009, "title": "Ikke udgivet", "link": "https://finans.dk/article10009.ece"}]}]}""")
    }

    @After
    fun tearDown() {
        server.close()
    }

    /** The article, with a lastModified as the site's have: the app then takes no later fetch of it for an update. */
    private fun article(body: String, parts: String = "", id: String = "10001") = File(server.content, "articles/$id.json").writeText(
        """{"id": "$id", "titles": {"default": "Renten stiger"}, "desktopUrl": "https://business.example/a1.ece", "bodyText": "$body",
            "lastModified": "2024-01-02T10:00:00.000+0100" $parts}""")

    /**
     * The body's fakta, citat and inline-image placeholders carry ids 1, 2 and 3. These match the
     * factsBoxes, quoteBoxes and inlineImages entries, so each box is rendered at its place in the
     * text.
     */
    private fun fullArticle() = article("<p>Afsnit 1.</p><fakta id='1'></fakta><p>Afsnit 2.</p><citat id='2'></citat><img src='inline-image://3'>",
        """, "topImages": [{"big": {"url": "${server.baseUrl}/t.png"}, "imageCaption": "Topbillede"}],
        "factsBoxes": [{"id": "1", "title": "Fakta", "text": "<p>3 pct.</p>"}], "quoteBoxes": [{"id": "2", "text": "Citat", "source": "Kilde"}],
        "inlineImages": [{"id": "3", "url": "${server.baseUrl}/i.png", "caption": "Billedtekst"}],
        "relatedArticles": [{"title": "Aktier i fald", "locked": false, "url": "https://business.example/content/article/10002",
            "desktopUrl": "https://business.example/a2.ece"}]""")

    /** The article's texts from its top down, scrolling a screen at a time. */
    private fun texts(activity: ArticleListActivity): List<String> {
        // Returns an empty list while the article view is not on screen, so shows() keeps polling
        // instead of failing.
        val list = activity.findViewById<RecyclerView?>(R.id.rw_article_content) ?: return emptyList()
        list.scrollToPosition(0)
        // Takes four passes, reading the visible texts and then scrolling 1500 px each time.
        // distinct() keeps the first occurrence of each text, so the list stays in top-down order.
        return (0..3).flatMap { AppStart.texts(list).also { list.scrollBy(0, 1500) } }.distinct()
    }

    /**
     * Passes only when every expected text has appeared somewhere in the scrolled content.
     */
    private fun shows(activity: ArticleListActivity, vararg expected: String) = AppStart.idleUntil { texts(activity).containsAll(expected.toList()) }

    private fun openFromFrontPage(row: String = "Renten stiger"): ArticleListActivity {
        val activity = AppStart.launch().get()
        assertTrue(AppStart.idleUntil { row in AppStart.listTexts(activity) })
        // Taps the list row that shows this title, which opens that row's article.
        AppStart.tap(activity.findViewById(R.id.articleListRecyclerView)!!, row)
        return activity
    }

    @Test
    fun aTappedRowShowsTitleImagesTextFactBoxQuoteAndRelatedArticleInOrder() {
        fullArticle()
        val activity = openFromFrontPage()
        val expected = listOf("Renten stiger", "Topbillede", "Afsnit 1.", "Fakta", "3 pct.", "Afsnit 2.", "Citat", "Kilde", "Billedtekst", "Aktier i fald")
        // First waits until every text is present, so the order check below is not run against a
        // half-loaded article.
        assertTrue(shows(activity, *expected.toTypedArray()))
        // Filtering texts() keeps their order on screen, so this compares the layout order with
        // the expected list from title to related article.
        assertEquals(expected, texts(activity).filter { it in expected })
    }

    @Test
    fun aTappedRelatedArticleOpensIt() {
        fullArticle()
        val activity = openFromFrontPage()
        assertTrue(shows(activity, "Aktier i fald"))
        AppStart.tap(activity.findViewById(R.id.rw_article_content)!!, "Aktier i fald")
        // This text is not in the fixture written here, so it has to come from the related article
        // that the tap opens.
        assertTrue(shows(activity, "Renten presser aktierne."))
    }

    @Test
    fun shareOffersTitleAndDesktopLinkInAChooser() {
        article("<p>Afsnit 1.</p>")
        val activity = openFromFrontPage()
        assertTrue(shows(activity, "Afsnit 1."))
        shadowOf(activity).clickMenuItem(R.id.menu_action_share)
        // The share action starts a chooser; the actual send intent is carried inside it as
        // EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The five values are compared as one list, so a failure shows all of them at once.
        assertEquals(listOf(Intent.ACTION_CHOOSER, activity.getString(R.string.menu_share_action), Intent.ACTION_SEND, "Renten stiger", "https://business.example/a1.ece"),
            listOf(chooser.action, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE), send.action, send.getStringExtra(Intent.EXTRA_SUBJECT), send.getStringExtra(Intent.EXTRA_TEXT)))
    }

    @Test
    fun aBodyTheParserCannotPlaceShowsTheLinkToTheWebSite() {
        // A toolbox the app cannot place in the body. The expected note names business.example,
        // the host in the article's desktopUrl.
        article("<p>Afsnit 1.</p><toolbox id='5'></toolbox>", """, "toolBoxes": [{"id": "5", "toolboxSource": "quiz"}]""")
        val activity = openFromFrontPage()
        assertTrue(shows(activity, "Afsnit 1.", "Der er yderligere information/berigelse til historien, læs historien på business.example."))
    }

    @Test
    fun aMissingArticleShowsTheErrorAndRetryLoadsItOnceItExists() {
        // Row 10009 has no article file yet, so loading it fails.
        val activity = openFromFrontPage("Ikke udgivet")
        val error = activity.getString(R.string.loading_general_error)
        assertTrue(AppStart.idleUntil { error in AppStart.texts(activity.window.decorView) })
        // The file is written only after the error is shown, so the retry tap below is what loads
        // it.
        article("<p>Afsnit 1.</p>", id = "10009")
        AppStart.tap(activity.window.decorView, activity.getString(R.string.retry_button))
        assertTrue(shows(activity, "Afsnit 1."))
    }

    /** Starts the app once (it has then loaded its data) and again with [intent]. */
    private fun laterStartWith(intent: Intent): ArticleListActivity {
        val first = AppStart.launch()
        assertTrue(AppStart.idleUntil { "Renten stiger" in AppStart.listTexts(first.get()) })
        // The first activity is destroyed before the relaunch, so the intent is handled by a fresh
        // start that finds the data already loaded.
        first.pause().stop().destroy()
        return AppStart.launch(intent = intent).get()
    }

    @Test
    fun aNotificationWithTheArticleIdOpensTheArticle() {
        // No article file is written in this test, so the expected body comes from the server's
        // own content for 10001.
        assertTrue(shows(laterStartWith(Intent().putExtra("articleId", "10001")), "Nationalbanken hæver renten."))
    }

    @Test
    fun anArticleLinkOpensTheArticle() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://business.example/nyheder/ECE10001/renten-stiger"))
        // Android routes the site's links to the main activity.
        assertEquals(ArticleListActivity::class.java.name, RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, 0)?.activityInfo?.name)
        assertTrue(shows(laterStartWith(link), "Nationalbanken hæver renten."))
    }

    /**
     * Returns the first fragment of type T that the activity holds, or null, so callers can poll
     * until one appears or goes away.
     */
    private inline fun <reified T> shown(activity: ArticleListActivity) = activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    @Test
    fun theVideoOpensThePlayerOnItsUrl() {
        val url = "${server.baseUrl}/video/1.mp4"
        article("<p>Afsnit 1.</p>", """, "video": {"iPhoneUrl": "$url"}""")
        val activity = openFromFrontPage()
        assertTrue(shows(activity, "Afsnit 1."))
        (activity.findViewById<RecyclerView>(R.id.rw_article_content)!!.findViewById<View>(R.id.img_thumb)!!.parent as View).performClick()
        assertTrue(AppStart.idleUntil { shown<VideoFragment>(activity)?.view != null })
        val player = shown<VideoFragment>(activity)!!.requireView().findViewById<PlayerView>(R.id.video_player)!!
        // Polls until the player in VideoFragment has the article's video URL as its current item.
        assertTrue(AppStart.idleUntil { player.player?.currentMediaItem?.localConfiguration?.uri.toString() == url })
    }

    @Test
    fun anInlineImageOpensTheViewerWithItsCaptionAndBackClosesIt() {
        article("<img src='inline-image://3'>", """, "inlineImages": [{"id": "3", "url": "${server.baseUrl}/i.png", "caption": "Billedtekst"}]""")
        val activity = openFromFrontPage()
        assertTrue(shows(activity, "Billedtekst"))
        // Tapping the caption's row opens the image viewer.
        AppStart.tap(activity.findViewById(R.id.rw_article_content)!!, "Billedtekst")
        assertTrue(AppStart.idleUntil { shown<ImageViewFragment>(activity)?.view != null })
        val viewer = shown<ImageViewFragment>(activity)!!
        // Each try advances the clock by 300 ms before reading the viewer's root view. The viewer
        // shows in a dialog of its own, outside the activity's window.
        assertTrue(AppStart.idleUntil { ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); "Billedtekst" in AppStart.texts(viewer.requireView().rootView) })
        // Back is sent to the viewer's dialog, because that dialog, not the activity, receives it
        // while the viewer is shown.
        viewer.dialog!!.onBackPressed()
        // Polls until the fragment has been removed from the activity.
        assertTrue(AppStart.idleUntil { shown<ImageViewFragment>(activity) == null })
    }
}
