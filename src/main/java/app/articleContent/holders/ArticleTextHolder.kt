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
        val b = ArticleTitleInfoBinding.bind(itemView)
        // The cast throws if the content is not ArticleTitleInfo.
        with(content as ArticleTitleInfo){
            b.tvTimestamp.text = publishedTime
            val updateInfoText = updateInfo?.nullIfBlank()
            // Update info and separator are hidden together when there is no update text.
            if (updateInfoText.isNullOrBlank()) {
                b.updateInfo.visibility = View.GONE
                b.separator.visibility = View.GONE
            } else {
                b.updateInfo.visibility = View.VISIBLE
                // The separator shows only when both the update info and the timestamp have text.
                b.separator.visibility = if (b.tvTimestamp.text.isNullOrBlank()) View.GONE else View.VISIBLE
            }
            b.updateInfo.text = updateInfoText

            val teaserText = teaser?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).trimSpanned()}
            if (teaserText.isNullOrEmpty()) {
                b.tvTeaser.visibility = View.GONE
                // The text is cleared as well as hidden, so a recycled view keeps no stale teaser.
                b.tvTeaser.text = ""
            } else {
                b.tvTeaser.visibility = View.VISIBLE
                b.tvTeaser.text = teaserText
            }

            b.tvTitle.text = title
            // Selectability follows the shared flag and is read again on every bind.
            b.tvTimestamp.setTextIsSelectable(FlagHolder.flag.get())
            b.tvTeaser.setTextIsSelectable(FlagHolder.flag.get())
            b.tvTitle.setTextIsSelectable(FlagHolder.flag.get())
        }
    }

    override fun unbind() {
        val b = ArticleTitleInfoBinding.bind(itemView)
        b.tvTimestamp.resetText()
        b.tvTeaser.resetText()
        b.tvTitle.resetText()
    }
}
