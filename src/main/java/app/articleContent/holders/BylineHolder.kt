/*
 * Builds the byline block for an article. One kind of byline is picked from the content and turned
 * into rows for a fresh BylineAdapter on the inner list. The whole block is hidden when nothing
 * qualifies, and unbind asks that adapter to reset its holders.
 */
package app.articleContent.holders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.byline.AuthorByline
import app.byline.AuthorsByline
import app.byline.BylineAdapter
import app.byline.BylineAlternative
import app.byline.BylineContent
import app.byline.MaerkeByline
import app.config.AuthConstants
import article.content.ArticleAuthorInfo
import article.content.ArticleContent
import app.ui.binding.BylineBinding
import app.helpers.loadImageUrl

class BylineHolder(view: View) : ArticleContentHolder(view) {

    override fun bind(content: ArticleContent) {
        val binding = BylineBinding.bind(itemView)
        // Other content types fail here with a ClassCastException.
        val content = content as ArticleAuthorInfo

        // Grouped mode puts all authors in one AuthorsByline row and loads the partner image;
        // otherwise each author gets a row of its own.
        val groupAuthors = !AuthConstants.separateBylines

        binding.rootView.visibility = View.VISIBLE
        binding.authorsRecyclerView.layoutManager =
            LinearLayoutManager(itemView.context)
        binding.authorsRecyclerView.adapter = BylineAdapter()

        val items = mutableListOf<BylineContent>()

        binding.authorsRecyclerView.visibility = View.VISIBLE
        // A recycled holder may have hidden them for content without a byline.
        binding.dividerBylineTop.visibility = View.VISIBLE
        binding.dividerBylineBottom.visibility = View.VISIBLE

        // Only the first match is used, in the order label, byline text, authors; content with a
        // label and two authors shows just the MaerkeByline. Authors qualify if any one has a
        // non-blank full name, and then all of them are added, blank ones too.
        val bylineAdded = content.label?.let {
            items.add(MaerkeByline(it))
        } ?: content.byline?.let {
            items.add(BylineAlternative(it))
        } ?: content.authors?.firstOrNull {
            it.fullName?.isBlank() == false
        }?.let {
            if (groupAuthors)
                items.add(AuthorsByline(content.authors))
            else
                content.authors.forEach {
                    items.add(AuthorByline(it))
                }
        }
        bylineAdded?.run {
            if (groupAuthors) {
                binding.imgCrossPublishedByline.loadImageUrl(content.partnerImageUrl)
            }

            val adapter =
                (binding.authorsRecyclerView.adapter as? BylineAdapter)?.also {
                    it.items = items
                    it.notifyDataSetChanged()
                }

            // The adapter was set above, so this returns whenever a byline was added; only the
            // empty case falls through to hiding.
            if (adapter != null) return
        }
        // hide group
        binding.rootView.run {
            binding.dividerBylineTop.visibility = View.GONE
            binding.authorsRecyclerView.visibility = View.GONE
            binding.dividerBylineBottom.visibility = View.GONE
            visibility = View.GONE
        }
    }

    override fun unbind() {
        BylineBinding.bind(itemView)?.authorsRecyclerView?.run {
            val adapter = (adapter as? BylineAdapter)
            adapter?.resetHolders()
        }
    }

}
