/*
 * Sets the embedded JPWebView to a forced minimum height for the current orientation and
 * configures it from LabeledValueContent. updateHeight passes the web view's measured height and
 * the orientation back to the view.
 */
package app.articleContent.holders

import android.view.View
import article.content.ArticleContent
import article.content.LabeledValueContent
import dk.jp.android.utils.JPWebView
import dk.jyllandsposten.finans.R

class WebContentHolder(view: View) : ArticleContentHolder(view) {

    override fun bind(content: ArticleContent) {
        // Keeps RecyclerView from recycling this holder, so its web view is never rebound to other
        // content.
        setIsRecyclable(false)

        (itemView
            .findViewById(R.id.web_content_webview) as JPWebView?)?.run {

            val forcedHeight = getMinimumHeightForOrientation(itemView.resources.configuration.orientation)
            minimumHeight = forcedHeight
            layoutParams.height = forcedHeight

            // Other content types fail here; a layout without the web view skips the whole setup.
            setupWebViewOnBind(content as LabeledValueContent)
        }
    }

    fun updateHeight() {
        val webView =
            itemView.findViewById(R.id.web_content_webview) as JPWebView? ?: return

        webView.setMinimumHeightForOrientation (
            webView.height ,
            itemView.resources.configuration.orientation
        )
    }

}
