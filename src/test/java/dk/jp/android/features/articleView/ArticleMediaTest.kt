package dk.jp.android.features.articleView

import android.view.View
import android.widget.FrameLayout
import app.article.Article
import app.article.InlineImage
import app.article.Video
import app.articleContent.holders.ImageViewHolder
import app.articleContent.holders.VideoHolder
import article.content.ImageContent
import article.content.VideoContent
import com.google.android.exoplayer2.ui.PlayerView
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.imageView.ImageViewFragment
import dk.jp.android.features.mediaPlayer.video.VideoFragment
import dk.jyllandsposten.finans.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import testsupport.AppStart
import testsupport.LocalServer

/**
 * An article's video and inline image rows, tapped in the launched app. The article screen itself does not open in
 * this branch yet (issue 6), so the rows are the article adapter's holders on its layouts, in the activity.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleMediaTest {
    private val server = LocalServer("stubs/bff-server/bff_server.py", "stubs/bff-server/sample").also { System.setProperty("bff.baseUrl", it.baseUrl) }
    private val activity: ArticleListActivity = AppStart.launch().get()

    @After
    fun tearDown() {
        server.close()
        System.clearProperty("bff.baseUrl")
    }

    private fun row(layout: Int) = activity.layoutInflater.inflate(layout, FrameLayout(activity), false)
    private inline fun <reified T> shown() = activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    @Test
    fun theVideoOpensThePlayerOnItsUrl() {
        val url = "${server.baseUrl}/video/1.mp4"
        val row = row(R.layout.article_content_video)
        VideoHolder(row).bind3(VideoContent(Article(video = Video(url))))
        (row.findViewById<View>(R.id.img_thumb)!!.parent as View).performClick()
        assertTrue(AppStart.idleUntil { shown<VideoFragment>()?.view != null })
        assertEquals(url, shown<VideoFragment>()!!.getVideoUrl())
        val player = shown<VideoFragment>()!!.requireView().findViewById<PlayerView>(R.id.video_player)!!
        assertTrue(AppStart.idleUntil { player.player?.currentMediaItem?.localConfiguration?.uri.toString() == url })
    }

    @Test
    fun theImageOpensTheViewerWithItsCaptionAndBackClosesIt() {
        val row = row(R.layout.article_content_inline_image)
        ImageViewHolder(row).apply { bind3(ImageContent.fromInlineImage(InlineImage("a1", "${server.baseUrl}/images/a1.png", "Nationalbankens direktør"))) }.bindImage()
        row.performClick()
        assertTrue(AppStart.idleUntil { shown<ImageViewFragment>()?.view != null })
        val caption = "Nationalbankens direktør"
        val viewer = shown<ImageViewFragment>()!!
        val texts = { ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); AppStart.texts(viewer.requireView().rootView) }
        assertTrue(AppStart.idleUntil { caption in texts() })
        viewer.dialog!!.onBackPressed()
        assertTrue(AppStart.idleUntil { shown<ImageViewFragment>() == null })
    }
}
