/*
 * Drives the byline adapter the way a RecyclerView would: it creates a holder for a position's
 * view type and then binds it. Each byline kind is checked to land in its own row layout with the
 * expected text. The suite also checks that resetHolders blanks attached holders, that the
 * article-content byline holder restores its visibility when it is rebound, and that an unknown
 * view type is refused.
 */
package app.byline

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.article.Article
import app.article.Author
import app.articleContent.holders.BylineHolder
import article.content.ArticleAuthorInfo
import dk.jyllandsposten.finans.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BylineAdapterTest {
    /**
     * A detached parent gives onCreateViewHolder a context and layout params to inflate against.
     */
    private val parent = FrameLayout(RuntimeEnvironment.getApplication())

    /**
     * This follows RecyclerView's order: the view type is looked up for the position, a holder of
     * that type is created, and then the position is bound into it.
     */
    private fun bound(adapter: BylineAdapter, position: Int): BylineViewHolder {
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        return holder
    }

    /**
     * The non-null assertion makes the test fail at once if the bound row layout lacks the
     * requested view id.
     */
    private fun BylineViewHolder.text(id: Int) = itemView.findViewById<TextView>(id)!!

    @Test
    fun eachBylineKindIsShownInItsOwnRow() {
        // There are four items, one per kind. The second author has no name and must be dropped,
        // and the third author's title is a single space.
        val adapter = BylineAdapter().apply {
            items = listOf(
                MaerkeByline("Annonce"),
                BylineAlternative("Ritzau"),
                AuthorsByline(listOf(Author(" Anna Berg "), Author(), Author("Bo Holm"))),
                AuthorByline(Author("Carl Dam", " "))
            )
        }
        assertEquals("Annonce", bound(adapter, 0).text(R.id.tv_maerke).text.toString())
        // A MaerkeByline and a BylineAlternative share the same row view, tv_maerke.
        assertEquals("Ritzau", bound(adapter, 1).text(R.id.tv_maerke).text.toString())
        // Single-line mode: localized prefix, then trimmed names joined by ", "; an author without a name is left out
        assertEquals("Af Anna Berg, Bo Holm", bound(adapter, 2).text(R.id.tv_byline).text.toString())
        // An AuthorByline gets the detailed row, with separate full-name and title views.
        val complex = bound(adapter, 3)
        assertEquals("Carl Dam", complex.text(R.id.tv_author_fullname).text.toString())
        // A blank title is hidden, not shown empty
        assertEquals(View.GONE, complex.text(R.id.tv_author_title).visibility)
    }

    @Test
    fun resetClearsTheTextOfAttachedHolders() {
        val adapter = BylineAdapter().apply { items = listOf(AuthorsByline(listOf(Author("Anna Berg")))) }
        val holder = bound(adapter, 0)
        // The holder is marked as attached first, because resetHolders only reaches holders that
        // are attached to the window.
        adapter.onViewAttachedToWindow(holder)
        adapter.resetHolders()
        assertEquals("", holder.text(R.id.tv_byline).text.toString())
    }

    @Test
    fun anArticlesBylineHolderShowsItsDividersAgainAfterContentWithoutByline() {
        val holder = BylineHolder(LayoutInflater.from(parent.context).inflate(R.layout.article_content_byline, parent, false))
        // The first bind has an article without authors, which hides the byline views. The second
        // bind, which has an author, must undo that.
        holder.bind(ArticleAuthorInfo(Article()))
        holder.bind(ArticleAuthorInfo(Article(authors = listOf(Author("Anna Berg")))))
        // The list holds the row itself plus the top divider, the authors row and the bottom
        // divider, in that order.
        val views = listOf(holder.itemView) + listOf(R.id.div_byline_top, R.id.rw_authors_byline, R.id.div_byline_bottom).map { holder.itemView.findViewById<View>(it)!! }
        assertEquals(List(4) { View.VISIBLE }, views.map { it.visibility })
    }

    @Test
    fun anUnknownViewTypeFails() {
        // A view type of 9 matches no byline kind. Any exception type is accepted.
        assertThrows(Exception::class.java) { BylineAdapter().onCreateViewHolder(parent, 9) }
    }
}
