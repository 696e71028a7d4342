/*
 * Shows a ListContent as one inflated row per item, each with a marker and text. Ordered lists get
 * numbers and unordered lists get a bullet drawable. Each item's HTML is turned into spanned text
 * by ArticleContentHtmlParser, and the row gets the movement method from createMovementMethod.
 */
package app.articleContent.holders

import android.view.View
import app.article.html.ArticleContentHtmlParser
import app.ui.binding.ListContentBinding
import app.ui.binding.ListElementBinding
import article.content.ArticleContent
import article.content.ListContent
import dk.jyllandsposten.finans.R
import java.lang.ref.WeakReference

class ListContentHolder(view: View): ArticleContentHolder(view){
    private val textFormatter = ArticleContentHtmlParser()

    override fun bind(content: ArticleContent) {
        val binding = ListContentBinding.bind(itemView)
        // Rows from an earlier bind are removed first; otherwise reused holders would keep adding
        // rows.
        binding.listContentLayout.removeAllViews()
        with (content as ListContent) {
            items.forEach { item ->
                val elementView = View.inflate(itemView.context, R.layout.article_content_list_element, null)
                binding.listContentLayout.addView(elementView)
                val element = ListElementBinding.bind(elementView)
                if (ordered) {
                    // The number comes from indexOf, which finds the first equal item. Items a, b,
                    // c get 1., 2., 3., but an item equal to an earlier one gets that earlier
                    // item's number.
                    element.marker.text = "${items.indexOf(item) + 1}."
                } else {
                    // For unordered lists the bullet is drawn at the start, and the marker's text
                    // is left as the layout defines it.
                    element.marker.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bullet, 0, 0, 0)
                }
                // The parser receives only a weak reference to the text view.
                element.text.text = textFormatter.buildSpannedText(item.html(), WeakReference(element.text))
                element.text.movementMethod = createMovementMethod()
            }
        }
    }
}
