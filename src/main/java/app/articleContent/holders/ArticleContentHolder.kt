package app.articleContent.holders

import android.net.Uri
import android.text.method.MovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import article.content.ArticleContent
import app.ui.binding.ViewHolderBinding
import app.debug.DebugSettings
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import app.helpers.awaitLayout
import app.helpers.coroutineScope
import kotlinx.coroutines.CoroutineScope
import app.helpers.extractAnyId
import app.helpers.extractArticleIdFromTopic
import app.helpers.findActivity
import app.helpers.openArticle
import app.helpers.openLink
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import java.util.Locale

/**
 * A Holder class that will present a content item.
 */

abstract class ArticleContentHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Article this content belongs to
     */
    var articleId: String? = null

    /**
     * The debug overlay waits for the first layout, because it is sized from itemView's width and
     * height, which are zero before then.
     */
    init {
        if (DebugSettings.enabled) {
            view.awaitLayout { this.addDebugOverlay() }
        }
    }

    private fun addDebugOverlay(): Boolean {
        val itemView = this.itemView
        // Inflating needs a ViewGroup parent; other item views get no overlay.
        if (itemView !is ViewGroup) return false
        val view = LayoutInflater.from(itemView.context).inflate(
            R.layout.article_content_debug_overlay,
            itemView,
            false
        )

        val viewWithBackground = view.setRandomBackground(50)
        ViewHolderBinding.bind(viewWithBackground).textView.text =
            javaClass.simpleName
        // Overlay children are not measured or laid out by their parent, so the overlay is sized
        // to the item by hand.
        viewWithBackground.measure(
            View.MeasureSpec.makeMeasureSpec(
                itemView.width,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(
                itemView.height,
                View.MeasureSpec.EXACTLY
            )
        )
        viewWithBackground.layout(0, 0, itemView.width, itemView.height)

        itemView.overlay?.add(viewWithBackground)
        return true
    }

    /**
     * Override to bind this view holder to a content item.
     */
    abstract fun bind(content: ArticleContent)

    /**
     * Set while this holder's view must not take part in swipes (the adapter sets it for top
     * images and web content).
     */
    var ignoreSwipeTo: Boolean = false

    /**
     * Scope for this holder's background work: the one of the context the view lives in.
     */
    val coroutineScope: CoroutineScope get() = itemView.context.coroutineScope

    /**
     * Override to bring the bound views up to date (ArticleContentAdapter.refreshHolders).
     */
    open fun refresh() {

    }

    /**
     * Override to reset the bound views.
     */
    open fun unbind() {

    }

    fun createMovementMethod(): MovementMethod {
        // Every link click goes through handleUri; true marks the click handled, false leaves it
        // unhandled.
        return BetterLinkMovementMethod.linkifyHtml().setOnLinkClickListener { _, url -> handleUri(url) }
    }

    val activity : ArticleListActivity? get() {
        return itemView.context.findActivity()
    }

    private fun openExternalLink(url: String): Boolean {
        itemView.openLink(url)
        return true
    }

    /**
     * Returns false when no id can be extracted from the link.
     */
    private fun handleInternalUri(uri: Uri): Boolean {
        return uri.toString().extractAnyId()
            ?.let { openArticle(it) }
            ?: false
    }

    private fun handleExternalUri(uri: Uri) : Boolean {
        val url = uri.toString()
        val articleId = url.extractArticleIdFromTopic(
            isEceRedirectFollowEnabled = true,
            itemView.context.applicationContext
        )

        // With no article id, the url goes to openLink instead.
        return if (articleId == null) {
            openExternalLink(url)
        } else {
            openArticle(articleId, url)
        }
    }

    private fun handleUri(url: String?) : Boolean {
        // A null url is reported as unhandled.
        if (url == null) return false

        val uri = try {
            Uri.parse(url)
        } catch (ex: Exception) {
            JPLog.logError(ContentHolderLog.tag, "Bad uri: $url")
            return false
        }

        // Locale.ROOT keeps "HTTP" matching "http" on every device locale.
        return when (uri?.scheme?.lowercase(Locale.ROOT)) {
            "http", "https" -> {
                handleExternalUri(uri)
            }
            "finans" -> {
                handleInternalUri(uri)
            }
            "file" -> {
                // File links are only logged and reported as handled, so nothing opens.
                Firebase.crashlytics.log("W/ArticleContentHolder handleUri: articleId: ${articleId} uri: $uri")
                true
            }
            null -> {
                // No scheme supplied: prepend http and try parse again
                val httpUri = Uri.parse("http://$uri")
                handleExternalUri(httpUri)
            }
            else -> false
        }
    }

    @Suppress("SameParameterValue")
    private fun openArticle(
        articleId: String,
        url: String? = null
    ): Boolean {

        JPLog.logInfo(ContentHolderLog.tag, "openArticle articleId: $articleId")
        // A link back to this holder's own article goes to openLink instead of reopening it.
        // Internal links pass no url, so they always open the article.
        if (url != null && articleId == this.articleId) {
            openExternalLink(url)
        } else {
            itemView.context.openArticle(articleId)
        }

        return true
    }
}
