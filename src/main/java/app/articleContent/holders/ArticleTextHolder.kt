/*
 * Fills a title block from an ArticleTitleInfo item, showing the title, publish time, optional
 * update info and an optional HTML teaser, and clears these texts again on unbind. Bind hides each
 * optional part when it has no content. It reads FlagHolder.flag on every bind, so the text views'
 * selectability follows the flag's value at that moment.
 */
package app.articleContent.holders

import android.view.View
import androidx.core.text.HtmlCompat
import app.helpers.nullIfBlank
import app.helpers.resetText
import app.helpers.trimSpanned
import app.ui.binding.ArticleTitleInfoBinding
import article.content.ArticleContent
import article.content.ArticleTitleInfo
import articlecontent.FlagHolder

class ArticleTextHolder(view: View): ArticleContentHolder(view) {
    override fun bind(content: ArticleContent) {
        val binding = ArticleTitleInfoBinding.bind(itemView)
        // The cast throws if the content is not an ArticleTitleInfo.
        with(content as ArticleTitleInfo){
            binding.tvTimestamp.text = publishedTime
            val updateInfoText = updateInfo?.nullIfBlank()
            if (updateInfoText.isNullOrBlank()) {
                binding.updateInfo.visibility = View.GONE
                binding.separator.visibility = View.GONE
            } else {
                binding.updateInfo.visibility = View.VISIBLE
                // The separator shows only when both the timestamp and the update info have text.
                // For example, a blank timestamp with non-blank update info shows the update text
                // but hides the separator.
                binding.separator.visibility = if (binding.tvTimestamp.text.isNullOrBlank()) View.GONE else View.VISIBLE
            }
            binding.updateInfo.text = updateInfoText

            // The teaser HTML is parsed in legacy mode and then trimmed. A null teaser, or one
            // that is empty after conversion and trimSpanned, hides the view.
            val teaserText = teaser?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).trimSpanned()}
            if (teaserText.isNullOrEmpty()) {
                binding.tvTeaser.visibility = View.GONE
                binding.tvTeaser.text = ""
            } else {
                binding.tvTeaser.visibility = View.VISIBLE
                binding.tvTeaser.text = teaserText
            }

            binding.tvTitle.text = title
            binding.tvTimestamp.setTextIsSelectable(FlagHolder.flag.get())
            binding.tvTeaser.setTextIsSelectable(FlagHolder.flag.get())
            binding.tvTitle.setTextIsSelectable(FlagHolder.flag.get())
        }
    }

    /**
     * Update info is not reset here, but every bind overwrites it.
     */
    override fun unbind() {
        val binding = ArticleTitleInfoBinding.bind(itemView)
        binding.tvTimestamp.resetText()
        binding.tvTeaser.resetText()
        binding.tvTitle.resetText()
    }
}
