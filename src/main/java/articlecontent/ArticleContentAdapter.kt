/*
 * Renders a list of ArticleContent items in a RecyclerView, choosing a layout and a holder class
 * from each item's view type and passing each item to its holder's bind. While holders are
 * attached, weak references to them are kept, so podcast position, playback state and refresh
 * calls can be pushed to whatever is on screen. Web views are kept in a cache keyed by adapter
 * position: when a web content holder detaches, its view is moved into the cache, and the next
 * bind at that position attaches it again. Pause, resume, stop and cache-clearing calls act on
 * that cache. Expanded factboxes are remembered by position across recycling in a similar way.
 */
package articlecontent

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.articleContent.holders.ArticleContentHolder
import app.articleContent.holders.ArticleTextHolder
import app.articleContent.holders.BylineHolder
import app.articleContent.holders.FactboxCollapsibleHolder
import app.articleContent.holders.ImageHolder
import app.articleContent.holders.ImageViewHolder
import app.articleContent.holders.ListContentHolder
import app.articleContent.holders.PodcastEpisodeContentHolder
import app.articleContent.holders.RatingHolder
import app.articleContent.holders.RelatedArticlesHolder
import app.articleContent.holders.SpreakerShowHolder
import app.articleContent.holders.TextContentHolder
import app.articleContent.holders.TextSelectableHolder
import app.articleContent.holders.HtmlContentHolder
import app.articleContent.holders.VideoHolder
import app.articleContent.holders.InlineVideoHolder
import app.articleContent.holders.WebContentHolder
import app.helpers.detachFromParent
import article.content.ArticleContent
import article.content.LabeledValueContent
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import dk.jp.android.utils.JPWebView
import dk.jyllandsposten.finans.R
import java.lang.ref.WeakReference

class ArticleContentAdapter : RecyclerView.Adapter<ArticleContentHolder>() {

    /**
     * Entries are added in onViewAttachedToWindow and removed on detach; callers skip entries
     * whose holder has been collected.
     */
    val attachedHolders: MutableList<WeakReference<ArticleContentHolder>> = mutableListOf()
    /**
     * Copied into each holder only when it is created, so a later change reaches only holders
     * created afterwards.
     */
    var articleId: String? = null
    /**
     * Replacing this list does not notify the adapter; getItemCount and getItemViewType read it
     * directly.
     */
    var items: List<ArticleContent> = listOf()
    /**
     * Keyed by the adapter position at detach time and looked up again at bind. Each key holds one
     * view, so a later detach at the same position replaces the earlier entry. A view stays in the
     * map after it is re-attached, so the map can hold on-screen views as well as parked ones.
     */
    val webViewCache: MutableMap<Int, JPWebView> = mutableMapOf()
    /**
     * Positions of factboxes that were left expanded; onViewDetachedFromWindow keeps this list and
     * onBindViewHolder reads it.
     */
    val expandedPositions: MutableList<Int> = mutableListOf()
    /**
     * Every RelatedArticlesHolder created is added here; nothing in this class removes entries.
     */
    val relatedHolders: MutableList<WeakReference<RelatedArticlesHolder>> = mutableListOf()

    /**
     * apply returns the map itself, so clear runs only after every cached view has had stopLoading
     * called.
     */
    fun releaseWebViews() {
        webViewCache.apply {
            values.forEach { it.stopLoading() }
        }.clear()
    }

    /**
     * Rebinds the whole list only when at least one item is LabeledValueContent; with none,
     * nothing is redrawn.
     */
    fun refreshAdItems() {
        val banners = items.filterIsInstance<LabeledValueContent>()
        if (banners.isNotEmpty()) {
            notifyDataSetChanged()
        }
    }

    /**
     * The holder is left unchanged when its activity, its episode or the player's current metadata
     * is null, because the safe-call chain then yields no match.
     */
    fun updatePodcastPosition(holder: PodcastEpisodeContentHolder, position: Long) {
        holder.activity?.let { activity ->
            holder.getPodcastEpisode()?.let { episode ->
                val mediaId = activity.currentMediaMetadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                // Only the episode that is currently loaded in the player gets the new position
                if (mediaId == episode.id.toString()) {
                    holder.updatePlaybackPosition(
                            PodcastEpisode.formatDuration(activity.applicationContext, position)
                    )
                }
            }
        }
    }

    fun updatePodcastPositions(position: Long) {
        // Only attached, still-reachable podcast holders get the position; a holder that attaches
        // later calls refreshPlaybackState(null) from onViewAttachedToWindow.
        val podcastHolders = attachedHolders.mapNotNull { it.get() as? PodcastEpisodeContentHolder }

        podcastHolders.forEach {
            updatePodcastPosition(it, position)
        }
    }

    fun updatePodcastPlaybackState(state: Int) {
        // Every attached podcast holder gets the same state, with no check of which episode is
        // playing.
        for (holder in attachedHolders.mapNotNull { it.get() as? PodcastEpisodeContentHolder }) {
            holder.refreshPlaybackState(state)
        }
    }

    /**
     * Only views loading from an HTML block have finishedRendering cleared, so they render again.
     * A web view that was inflated and has not been detached yet is not in the cache and is not
     * touched.
     */
    fun resetHtmlRendering() {
        webViewCache.values.forEach { webView ->
            if (webView.loadingFromHtmlBlock) {
                webView.finishedRendering = false
            }
        }
    }

    override fun getItemCount() = items.size

    /**
     * The value must match one of the companion constants, or onCreateViewHolder throws.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * Only holders that are still attached and reachable are refreshed.
     */
    fun refreshHolders() {
        this.attachedHolders.forEach { it.get()?.refresh() }
    }

    fun clearWebViewCaches() {
        webViewCache.values.forEach { it.clearCache(true) }
    }

    /**
     * Drops the cached web views without stopping them, unlike releaseWebViews.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        webViewCache.clear()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Returns null while the holder has no adapter position, for example after its item was
     * removed; callers then skip bookkeeping that is keyed by position.
     */
    fun getHolderPosition(holder: ArticleContentHolder): Int? {
        val position = holder.bindingAdapterPosition
        return if (position != RecyclerView.NO_POSITION) position else null
    }

    override fun onBindViewHolder(holder: ArticleContentHolder, position: Int) {
        when (holder) {
            is FactboxCollapsibleHolder -> {
                // This only forces the expanded state. When the position is not listed, collapsed
                // and the foreground overlay keep whatever state the holder already has.
                if (expandedPositions.contains(position)) {
                    holder.collapsed = false
                    holder.foreground.foreground = null
                }
            }

            is WebContentHolder -> {
                (holder.itemView as ConstraintLayout).run {
                    // A cached view at this position is reused. Otherwise a new one is inflated
                    // with the layout's context, and if that throws, inflation is tried again with
                    // the application context.
                    val webViewInCache = webViewCache.containsKey(position)
                    val webView = if (webViewInCache) {
                        webViewCache[position]
                    } else {
                        try {
                            inflateWebView(this, context)
                        } catch (e: Exception) {
                            inflateWebView(this, context.applicationContext)
                        }
                    }
                    // If inflation gave null, nothing is attached, but the holder is still bound
                    // below.
                    webView?.apply {
                        // Remove any web view left over from a previous bind before attaching this one
                        if (this@run.childCount > 0) {
                            this@run.children.forEach {
                                (it as? JPWebView)?.detachFromParent()
                            }
                        }
                        // Takes the view off any parent it still has, such as another holder's
                        // layout, because a view can have only one parent.
                        detachFromParent()
                        // The constraints pin the web view to all four edges of the holder's
                        // layout.
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(this@run)
                        constraintSet.connect(id, ConstraintSet.START, this@run.id, ConstraintSet.START)
                        constraintSet.connect(id, ConstraintSet.END, this@run.id, ConstraintSet.END)
                        constraintSet.connect(id, ConstraintSet.TOP, this@run.id, ConstraintSet.TOP)
                        constraintSet.connect(id, ConstraintSet.BOTTOM, this@run.id, ConstraintSet.BOTTOM)
                        constraintSet.applyTo(this@run)
                        // Both the minimum height and the added height depend on the current
                        // orientation.
                        val orientation = this@run.resources.configuration.orientation
                        minimumHeight = getMinimumHeightForOrientation(orientation)
                        this@run.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, heightForOrientation(orientation))
                    }
                }
            }
        }
        // This runs after any web view is attached, so bind sees the web view already in the
        // layout.
        holder.bind(items[position])
    }

    /**
     * The layout and the holder class are chosen in two separate whens over the same view types,
     * so a new type must be added to both; an unknown type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleContentHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val layoutId = when (viewType) {
            TEXT -> R.layout.article_content_text
            QUOTE -> R.layout.article_content_quote
            IMAGE -> R.layout.article_content_inline_image
            IMAGE_HEADER -> R.layout.article_content_top_image
            TEXT_HEADER -> R.layout.article_content_header
            FACT -> R.layout.article_content_fact
            REVIEW_RATING -> R.layout.article_content_review
            LIST -> R.layout.article_content_list
            BYLINE -> R.layout.article_content_byline
            // Both video types share one layout but get different holder classes below.
            VIDEO, INLINE_VIDEO -> R.layout.article_content_video
            WEB_CONTENT -> R.layout.article_content_web
            RELATED_ARTICLES -> R.layout.article_content_related
            UNSUPPORTED_CONTENT_PLACEHOLDER -> R.layout.article_content_unsupported_content_placeholder
            PODCAST_EPISODE -> R.layout.article_content_podcast_list_item
            SPREAKER_SHOW -> R.layout.article_content_podcast_list

            else -> throw Exception("NO ARTICLE CONTENT WITH ID: $viewType")
        }
        val holder: ArticleContentHolder = when (viewType) {
            BYLINE -> BylineHolder(inflater.inflate(layoutId, parent, false))
            TEXT -> TextSelectableHolder(inflater.inflate(layoutId, parent, false))
            TEXT_HEADER -> ArticleTextHolder(inflater.inflate(layoutId, parent, false))
            IMAGE -> ImageViewHolder(inflater.inflate(layoutId, parent, false))
            QUOTE -> TextContentHolder(inflater.inflate(layoutId, parent, false))
            FACT -> FactboxCollapsibleHolder(inflater.inflate(layoutId, parent, false))
            REVIEW_RATING -> RatingHolder(inflater.inflate(layoutId, parent, false))
            IMAGE_HEADER -> ImageHolder(inflater.inflate(layoutId, parent, false)).apply {
                ignoreSwipeTo = false
            }
            LIST -> ListContentHolder(inflater.inflate(layoutId, parent, false))
            VIDEO -> VideoHolder(inflater.inflate(layoutId, parent, false))
            INLINE_VIDEO -> InlineVideoHolder(inflater.inflate(layoutId, parent, false))
            WEB_CONTENT -> WebContentHolder(inflater.inflate(layoutId, parent, false)).apply {
                ignoreSwipeTo = false
            }
            RELATED_ARTICLES -> RelatedArticlesHolder(inflater.inflate(layoutId, parent, false)).apply {
                relatedHolders.add(WeakReference(this))
            }
            PODCAST_EPISODE -> PodcastEpisodeContentHolder(inflater.inflate(layoutId, parent, false))
            SPREAKER_SHOW -> SpreakerShowHolder(inflater.inflate(layoutId, parent, false))
            UNSUPPORTED_CONTENT_PLACEHOLDER -> HtmlContentHolder(inflater.inflate(layoutId, parent, false))
            else -> throw Exception("NO ARTICLE CONTENT WITH ID: $viewType")
        }
        return holder.apply {
            // The holder gets the article id the adapter has at creation time.
            this.articleId = this@ArticleContentAdapter.articleId
        }
    }

    /**
     * Only the first matching branch runs, so a factbox or podcast holder that also implements
     * OnAttachStateChangeListener does not get that callback here.
     */
    override fun onViewAttachedToWindow(holder: ArticleContentHolder) {
        when (holder) {
            is FactboxCollapsibleHolder -> {
                holder.restoreIndicatorRotation()
            }

            is PodcastEpisodeContentHolder -> {
                holder.refreshPlaybackState(null)
            }

            is View.OnAttachStateChangeListener -> {
                holder.onViewAttachedToWindow(holder.itemView)
            }
        }
        val reference = WeakReference(holder)
        // The identity check keeps a holder from being listed twice if it is reported as attached
        // again.
        if (attachedHolders.none { it.get() === holder }) {
            attachedHolders.add(reference)
        }
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: ArticleContentHolder) {
        // Without a position, the factbox and web view bookkeeping is skipped, so that holder's
        // web view stays in its layout and is not cached.
        getHolderPosition(holder)?.let { position ->
            when (holder) {
                is FactboxCollapsibleHolder -> {
                    // expandedPositions holds positions left expanded: a collapse removes the
                    // entry and an expansion adds it, and the contains check keeps duplicates out.
                    if (expandedPositions.contains(position)) {
                        if (holder.collapsed) {
                            expandedPositions.remove(position)
                        }
                    } else {
                        if (!holder.collapsed) {
                            expandedPositions.add(position)
                        }
                    }
                }
                is WebContentHolder -> {
                    holder.ignoreSwipeTo = false
                    holder.updateHeight()
                    // Keep the web view so it can be re-attached when the position is bound again
                    holder.itemView.findViewById<JPWebView>(R.id.web_content_webview)?.let {
                        it.detachFromParent()
                        webViewCache[position] = it
                    }
                }
                is View.OnAttachStateChangeListener -> {
                    holder.onViewDetachedFromWindow(holder.itemView)
                }
            }
        }
        // The holder is removed here even when it had no position.
        attachedHolders.removeAll { it.get() === holder }
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Reaches only views in the cache; a web view that was inflated and has not been detached yet
     * is not paused.
     */
    fun pauseWebViews() {
        webViewCache.values.forEach {
            it.onPause()
        }
    }

    fun resumeWebViews() {
        webViewCache.values.forEach {
            it.onResume()
        }
    }

    companion object {
        // View types as returned by ArticleContent.viewType
        private const val TEXT_HEADER = 1
        private const val TEXT = 2
        private const val FACT = 3
        private const val QUOTE = 4
        private const val REVIEW_RATING = 5
        private const val VIDEO = 6
        private const val RELATED_ARTICLES = 7
        private const val WEB_CONTENT = 8
        private const val IMAGE = 9
        /**
         * No constant uses the value 10.
         */
        private const val LIST = 11
        private const val BYLINE = 12
        private const val IMAGE_HEADER = 13
        private const val PODCAST_EPISODE = 14
        private const val SPREAKER_SHOW = 15
        private const val UNSUPPORTED_CONTENT_PLACEHOLDER = 16
        private const val INLINE_VIDEO = 17

        @JvmStatic
        fun inflateWebView(contentLayout: ConstraintLayout, context: Context?): JPWebView? {
            val inflater = LayoutInflater.from(context)
            return inflater
                    ?.inflate(R.layout.view_jpwebview, contentLayout, false)
                    ?.let {
                        it as? JPWebView
                    }
        }
    }

}
