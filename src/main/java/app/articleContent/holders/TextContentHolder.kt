/*
 * Binds a quote block: the quote text is turned into spanned text by an HTML parser, and its
 * source is shown beneath it. Both views get a movement method from createMovementMethod and have
 * their selectability set.
 */
package app.articleContent.holders

import android.view.View
import app.article.html.ArticleContentHtmlParser
import article.content.ArticleContent
import article.content.QuoteContent
import articlecontent.FlagHolder
import app.ui.binding.ArticleTextBinding
import java.lang.ref.WeakReference

/**
 * bind casts with "as", so any content other than QuoteContent throws ClassCastException.
 */
class TextContentHolder(view: View): ArticleContentHolder(view) {
    private val textFormatter = ArticleContentHtmlParser()

    override fun bind(content: ArticleContent) {
        val textBinding = ArticleTextBinding.bind(itemView)

        (content as QuoteContent).let { quote ->
            textBinding.textView.text = quote.text?.let { text ->
                textFormatter.buildSpannedText(
                    text,
                    WeakReference(textBinding.textView)
                )
            }

            textBinding.sourceView.text = quote.source

            textBinding.textView.movementMethod = createMovementMethod()

            // Selectability follows FlagHolder.flag as it is read at bind time.
            textBinding.textView.setTextIsSelectable(FlagHolder.flag.get())
            textBinding.sourceView.setTextIsSelectable(FlagHolder.flag.get())
        }
    }
}
