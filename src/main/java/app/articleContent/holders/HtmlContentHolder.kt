/*
 * Shows a fixed notice that links to the content's URL, rendered as spanned HTML, with link taps
 * routed through the base holder's URI handling.
 */
package app.articleContent.holders

import android.view.View
import articlecontent.FlagHolder
import article.content.ArticleContent
import article.content.UrlContent
import app.ui.binding.PlainTextBinding
import app.helpers.resetText
import app.article.html.ArticleContentHtmlParser
import java.lang.ref.WeakReference

class HtmlContentHolder(view: View) : ArticleContentHolder(view) {
    override fun bind(content: ArticleContent) {
        (content as? UrlContent)?.let {
            it.httpUrl?.let { httpUrl ->
                val binding = PlainTextBinding.bind(itemView)
                val info = "<a href=$httpUrl>Der er yderligere information/berigelse til historien, læs historien på ${httpUrl.host}.</a>"

                // Selection is turned on or off by the shared flag on every bind.
                binding.root.setTextIsSelectable(FlagHolder.flag.get())

                binding.root.text = text@{
                    info.trim()
                }()

                binding.root.text = text@{
                    val tv = WeakReference(binding.root)
                    // The parser receives the text view only through a weak reference, so it does
                    // not keep the view alive.
                    textFormatter.buildSpannedText(info, tv)
                }()

                // And override link handling
                binding.root.movementMethod = createMovementMethod()
            }
        }
    }

    private val textFormatter = ArticleContentHtmlParser()

    override fun unbind() {
        PlainTextBinding.bind(itemView).run {
            root.resetText()
        }
    }


}
