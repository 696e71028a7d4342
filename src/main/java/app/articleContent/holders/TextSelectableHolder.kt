/*
 * Shows a block of article text after trimming it, skipping content that is blank. The text is
 * turned into spanned text by a parser that gets a weak reference to the view. Selection follows a
 * shared flag. A long press is consumed only when the user has selected some non-blank text.
 * unbind resets the text so the view can be reused.
 */
package app.articleContent.holders

import android.view.View
import app.article.html.ArticleContentHtmlParser
import app.helpers.nullIfBlank
import app.helpers.resetText
import app.ui.binding.TextBinding
import article.content.ArticleContent
import article.content.TextContent
import articlecontent.FlagHolder
import java.lang.ref.WeakReference

class TextSelectableHolder(view: View) : ArticleContentHolder(view) {
    /**
     * One parser per holder, reused on every bind.
     */
    val textFormatter = ArticleContentHtmlParser()

    companion object {
        private val TAG = TextSelectableHolder::class.java.simpleName
        // True consumes the long press; a selection of only spaces returns false and the press
        // falls through to default handling.
        fun onLongClickCopy(layoutBinding: TextBinding, view: View): Boolean {
            return with(layoutBinding.tvText) {
                this.hasSelection() && text.subSequence(selectionStart, selectionEnd).isNotBlank()
            }
        }
    }

    override fun bind(articleContent: ArticleContent) {
        // When the content is blank, none of the view's text, selectability or listener is
        // changed.
        TextBinding.bind(itemView).let { layoutBinding ->
            (articleContent as TextContent).textContent.trim().toString().nullIfBlank()?.let { text ->
                layoutBinding.tvText.setTextIsSelectable(FlagHolder.flag.get())
                layoutBinding.tvText.text = text

                layoutBinding.tvText.text = textFormatter.buildSpannedText(text, textViewReference = WeakReference(layoutBinding.tvText))
                layoutBinding.tvText.movementMethod = createMovementMethod()

                layoutBinding.tvText.setOnLongClickListener {view -> onLongClickCopy(layoutBinding, view) }
            }
        }
    }

    override fun unbind() {
        TextBinding.bind(itemView).tvText.resetText()
    }
}
