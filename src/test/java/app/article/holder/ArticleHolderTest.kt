/*
 * Checks that a late full-article load does not overwrite a row already rebound to another
 * article.
 */
package app.article.holder

import android.os.Looper
import android.widget.FrameLayout
import app.article.Article
import dk.jp.android.features.articleList.ArticleType
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticleHolderTest {
    @Test
    fun aFullArticleLoadedAfterTheRowWasRecycledLeavesTheRowsNewArticle() {
        val holder = ArticleHolder(FrameLayout(RuntimeEnvironment.getApplication()), isSelectable = false)
        val full = CompletableDeferred<Result<Article>>()
        // The first article carries a pending deferred, so its full load is still outstanding when
        // the row is rebound.
        holder.bind(Article(id = "10001").apply { deferredArticle = full }, ArticleType.STANDARD_ARTICLE)
        holder.bind(Article(id = "10002"), ArticleType.STANDARD_ARTICLE)
        full.complete(Result.success(Article(id = "10001")))
        // Ten rounds of a 20 ms sleep plus main-looper idling give the completed load time to be
        // delivered before the check.
        repeat(10) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals("10002", holder.article?.id)
    }
}
