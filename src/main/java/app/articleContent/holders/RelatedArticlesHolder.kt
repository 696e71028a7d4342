/*
 * Lists related articles as one inflated row per item, each with a title and a click handler.
 * Titles of articles already marked read in the reading list are greyed at once. Other titles are
 * tracked by URL so markRead can grey them later. Rows are built only while the container is
 * empty, so a later bind on the same holder keeps the first rows.
 */
package app.articleContent.holders

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.net.toUri
import app.article.RelatedArticle
import app.helpers.applyLockedStateText
import app.helpers.nullIfBlank
import app.helpers.openArticle
import app.helpers.openLink
import app.readinglist.ReadingListRepository
import app.ui.binding.RelatedArticlesBinding
import app.ui.binding.TitleBinding
import article.content.ArticleContent
import article.content.ItemList
import java.lang.ref.WeakReference

class RelatedArticlesHolder(view: View) : ArticleContentHolder(view) {
    /**
     * Holds only titles not yet dimmed; weak references let a detached row be collected while its
     * URL is still listed.
     */
    private val titleViewsByUrl = mutableMapOf<String, WeakReference<TextView>>()

    /**
     * Returns the map's live key set, so it reflects later binds and markRead calls.
     */
    val trackedUrls: Set<String> get() = titleViewsByUrl.keys

    override fun bind(articleContent: ArticleContent) {
        setHidden(false)
        val relatedArticlesBinding = RelatedArticlesBinding.bind(itemView)
        val itemList = articleContent as ItemList
        // Guards against adding a second copy of the rows when the same holder is bound again.
        if (relatedArticlesBinding.relatedArticles.childCount == 0) {
            (itemList.items as List<RelatedArticle>?)?.forEach { article ->
                val view = LayoutInflater.from(itemView.context).inflate(
                    dk.jyllandsposten.finans.R.layout.article_content_related_row,
                    relatedArticlesBinding.relatedArticles,
                    false
                )
                val titleLayoutBinding = TitleBinding.bind(view)
                titleLayoutBinding.tvTitle.text = itemView.applyLockedStateText(
                    article.title,
                    article.locked
                )
                view.setOnClickListener { openArticleOnClick(article, view, this, it) }
                relatedArticlesBinding.relatedArticles.addView(view)

                val articleUrl = article.url
                // If two rows share a URL, the later row's title replaces the earlier one in the
                // map, and a read URL is removed even if an earlier row added it.
                if (ReadingListRepository.isArticleRead(articleUrl)) {
                    dimTitle(titleLayoutBinding.tvTitle)
                    titleViewsByUrl.remove(articleUrl)
                } else {
                    titleViewsByUrl[articleUrl] = WeakReference(titleLayoutBinding.tvTitle)
                }
            }
        }
    }

    private fun setHidden(hidden: Boolean) {
        itemView.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    private fun dimTitle(tvTitle: TextView) {
        tvTitle.setTextColor(Color.GRAY)
    }

    private fun openUrl(articleUrl: String) {
        itemView.context.openArticle(articleUrl)
    }

    fun markRead(articleUrl: String) {
        // The entry is removed before dereferencing, so a collected view is still untracked and a
        // repeated call for the same url does nothing.
        val weakRef = titleViewsByUrl.remove(articleUrl)
        val tvTitle = weakRef?.get() ?: return
        dimTitle(tvTitle)
    }

    companion object {
        /**
         * Lives in the companion, so the holder is passed in explicitly to reach its private
         * openUrl.
         */
        private fun openArticleOnClick(
            article: RelatedArticle,
            view: View,
            relatedArticlesHolder: RelatedArticlesHolder,
            clickView: View
        ) {
            // A null or blank desktop URL makes the click do nothing.
            article.desktopUrl.nullIfBlank()?.let { desktopUrl ->
                try {
                    // Without a context the host is the empty string, which any parsed host
                    // contains, so the article opens in the app.
                    val desktopHost = view.context?.getString(dk.jyllandsposten.finans.R.string.desktoplink_host) ?: ""
                    // Host match ignores case; a URL with no host fails the test and goes to
                    // openLink.
                    if (desktopUrl.toUri().host?.contains(desktopHost, true) == true) {
                        relatedArticlesHolder.openUrl(article.url)
                    } else {
                        clickView.openLink(desktopUrl)
                    }
                } catch (e: Exception) {
                    //ignore
                }
            }
        }
    }
}
