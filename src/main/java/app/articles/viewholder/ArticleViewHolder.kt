/*
 * Binds one article into a recycled list row, and the row's layout depends on the ArticleType
 * given to bind. Simple and most-read rows only get their text filled. Every other type also gets
 * padding, background, lock state on the title, and breaking, live, cross-published and Finans
 * markers. Clicks go through one throttle shared by all holders and either open a link or open the
 * article by id. bind stores the article and type so that onViewAttachedToWindow can load the
 * thumbnail later, with a placeholder chosen by aspect ratio.
 */
package app.articles.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.ixvabex.IXVABEXArticle
import app.helpers.CodeThrottle
import app.helpers.applyLockedState
import app.helpers.loadAnimatedDrawable
import app.helpers.loadImage
import app.helpers.openArticle
import app.helpers.openLink
import app.readinglist.ReadingListRepository
import app.articlelist.viewholder.BaseViewHolder
import app.ui.binding.BreakingViewBinding
import app.ui.binding.RankedArticleBinding
import dk.jp.android.features.articleList.ArticleType
import dk.jyllandsposten.finans.R

/**
 * When highlightVisited is false, bind never reads the reading list and never sets the title's
 * activated state.
 */
class ArticleViewHolder(
    view: View,
    private val highlightVisited: Boolean = true
) :
    BaseViewHolder(view), View.OnAttachStateChangeListener {

    /**
     * Kept from the latest bind so onViewAttachedToWindow can load the image; while still null
     * before the first bind, attaching does nothing.
     */
    protected var article: IXVABEXArticle? = null
    protected var articleListType: ArticleType? = null

    fun bind(article: IXVABEXArticle, articleListType: ArticleType?) {
        this.article = article
        this.articleListType = articleListType
        // A null id means the click can never open the article in the app and the read highlight
        // is skipped; link and id are captured here for the click listener below.
        val articleId: String? = article.id?.toString()
        val link = article.link
        val isFinansLocked = article.locked ?: false
        val extraPadding = article.enableExtraPaddingBeforeZoneHeader
        // Every layout variant must contain tv_title, or the !! throws.
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)!!
        // Only the else branch touches padding, background, lock state and markers; simple and
        // most-read rows just get their text.
        when (articleListType) {
            ArticleType.SIMPLE_IXVABEX_ARTICLE -> {
                val binding = BreakingViewBinding.bind(itemView)
                binding.tvTime.text = article.time
                tvTitle.text = article.title
            }
            ArticleType.MOST_READ_IXVABEX_ARTICLE -> {
                val binding = RankedArticleBinding.bind(itemView)
                // A null ranking sets the rank text to null, clearing any earlier value.
                binding.rank.text = article.mostReadRanking?.toString()
                binding.tvPublishDateRelative.text = article.relativeTime
                tvTitle.text = article.styledTitle
            }
            else -> {
                // All these views must exist in the layout used for the remaining types, or bind
                // throws on the first missing one.
                val includeBreakingMarker = itemView.findViewById<View>(R.id.include_breaking_marker)!!
                val includeLiveMarker = itemView.findViewById<View>(R.id.include_live_marker)!!
                val includeCrosspublishedMarkers =
                    itemView.findViewById<View>(R.id.include_crosspublished_markers)!!
                val tvWatchMarker = itemView.findViewById<TextView>(R.id.tv_watchmarker)!!
                val includeFinansMarkers =
                    itemView.findViewById<CardView>(R.id.cv_finansmarker)!!
                val ivExternalLink = itemView.findViewById<ImageView>(R.id.iv_external_link)!!
                // Only the bottom padding is doubled. Without extraPadding it is set back to the
                // layout's padding, so a recycled row loses an earlier doubled value.
                if (extraPadding) {
                    itemView.setPadding(
                        itemView.paddingLeft,
                        itemView.paddingTop,
                        itemView.paddingRight,
                        itemView.resources.getDimensionPixelSize(R.dimen.padding_top_bottom) * 2
                    )
                } else {
                    itemView.setPadding(itemView.paddingLeft, itemView.paddingTop, itemView.paddingRight,
                        itemView.resources.getDimensionPixelSize(R.dimen.padding_top_bottom))
                }

                itemView.setBackgroundColor(article.backgroundColor)
                // Top articles show the styled title as is; other types pass it through
                // applyLockedState with the lock flag, which counts as false when locked is unset.
                tvTitle.text = if (articleListType == ArticleType.TOP_IXVABEX_ARTICLE) {
                    article.styledTitle
                } else {
                    itemView.applyLockedState(
                        article.styledTitle,
                        isFinansLocked,
                        articleListType == ArticleType.SIMPLE_IXVABEX_ARTICLE
                    )
                }

                // Handle markers
                if (article.markers != null) {
                    // Breaking marker
                    if (article.markers?.breakingNews == true) {
                        // Breaking takes precedence: when both breakingNews and liveBlog are true,
                        // only the breaking marker is shown and the live one is hidden.
                        includeBreakingMarker.visibility = View.VISIBLE
                        val breakingAnimationView =
                            includeBreakingMarker.findViewById<ImageView>(R.id.breaking_animation)

                        // The ?. means a layout without the animation view still shows the marker,
                        // just without the animation.
                        breakingAnimationView?.loadAnimatedDrawable(R.drawable.anim_marker_breaking)
                        includeLiveMarker.visibility = View.GONE
                        // Live marker
                    } else if (article.markers?.liveBlog == true) {
                        includeLiveMarker.visibility = View.VISIBLE
                        includeBreakingMarker.visibility = View.GONE
                        includeLiveMarker.findViewById<ImageView>(R.id.live_animation)
                            ?.loadAnimatedDrawable(R.drawable.anim_marker_live)
                    } else {
                        includeBreakingMarker.visibility = View.GONE
                        includeLiveMarker.visibility = View.GONE
                    }
                } else {
                    // With no markers at all, both markers are hidden, so a recycled row does not
                    // keep an earlier article's marker.
                    includeBreakingMarker.visibility = View.GONE
                    includeLiveMarker.visibility = View.GONE
                }


                // Watch cross-published or Finans marker
                if (article.markers?.contentSourceFinans == true) {
                    // contentSourceFinans wins over a watchMedierName: the container shows the
                    // Finans card, with no external-link icon and no name.
                    includeCrosspublishedMarkers.visibility = View.VISIBLE
                    ivExternalLink.visibility = View.GONE
                    includeFinansMarkers.visibility = View.VISIBLE
                    tvWatchMarker.visibility = View.GONE
                } else {
                    // A null or blank name counts as absent, so a name of "  " hides all
                    // cross-published views.
                    val showCrossPublishedMarker =
                        article.markers?.watchMedierName?.isNotBlank() ?: false
                    if (showCrossPublishedMarker) {
                        includeCrosspublishedMarkers.visibility = View.VISIBLE
                        ivExternalLink.visibility = View.VISIBLE
                        includeFinansMarkers.visibility = View.GONE
                        tvWatchMarker.visibility = View.VISIBLE
                        tvWatchMarker.text = article.markers?.watchMedierName
                    } else {
                        includeCrosspublishedMarkers.visibility = View.GONE
                        ivExternalLink.visibility = View.GONE
                        includeFinansMarkers.visibility = View.GONE
                        tvWatchMarker.visibility = View.GONE
                    }
                }
            }
        }

        // The listener is replaced on each bind, so it acts on this bind's article; the click runs
        // through the shared throttle in the holder's coroutineScope.
        itemView.setOnClickListener { _ ->
            clickThrottle.withThreshold(coroutineScope) {
                // openExternally picks the route; a null link on the external route or a null id
                // on the other makes the click do nothing.
                if (article.openExternally()) {
                    if (link != null) {
                        itemView.openLink(link)
                    }
                } else if (articleId != null) {
                    itemView.context.openArticle(articleId)
                }
            }
        }
        if (highlightVisited && articleId != null) {
            // The read flag is carried by the title's activated state.
            val isRead = ReadingListRepository.isArticleRead(articleId)

            tvTitle.isActivated = isRead
        }
    }

    /**
     * Top articles use the small image URL, all other types the thumb URL; a layout without
     * img_thumb skips image handling entirely.
     */
    private fun bindImage(article: IXVABEXArticle, articleListType: ArticleType?) {
        val imgThumb: ImageView? = itemView.findViewById(R.id.img_thumb)
        if (imgThumb != null) {
            val imageUrl: String? =
                if (articleListType == ArticleType.TOP_IXVABEX_ARTICLE) {
                    article.image?.nativeAppUrls?.small
                } else {
                    article.image?.nativeAppUrls?.thumb
                }
            applyImage(article, imgThumb, this, imageUrl)
        }
    }

    companion object {
        /**
         * Companion state: this one throttle, built with 800L, is shared by every
         * ArticleViewHolder, so clicks on different rows go through the same throttle.
         */
        private var clickThrottle = CodeThrottle(800L)

        private fun applyImage(
            article: IXVABEXArticle,
            imgThumb: ImageView,
            holder: ArticleViewHolder,
            imageUrl: String?
        ) {
            // A null or blank URL hides the image view below.
            val showImageIfExists = imageUrl.isNullOrBlank().not()

            // Ratio is aspectWidth divided by aspectHeight; a missing width gives null, and a
            // missing height divides by 0f, giving infinity or NaN, which matches no placeholder.
            val imageAspectRatio: Float? =
                article.image?.nativeAppUrls?.let { nativeAppUrls ->
                    nativeAppUrls.aspectWidth?.let {
                        it.toFloat() / (nativeAppUrls.aspectHeight?.toFloat()
                            ?: 0f)
                    }
                }

            // Ratios must match exactly: 4 by 3 gives 1.3333334, 1 by 1 gives 1.0 and 5 by 3 gives
            // 1.6666666, while 16 by 9 gives 1.7777778 and falls to the default.
            val placeholderResource = when (imageAspectRatio) {
                1.3333334F -> R.drawable.image_placeholder_4x3
                1.0F -> R.drawable.image_placeholder_1x1
                1.6666666f -> R.drawable.image_placeholder_5x3
                else -> R.drawable.image_placeholder_default
            }

            if (showImageIfExists) {
                // A recycled view may have been hidden by an earlier bind.
                imgThumb.visibility = View.VISIBLE
                imgThumb.loadImage(
                    imageUrl,
                    placeholderRes = placeholderResource
                )
            } else {
                imgThumb.visibility = View.GONE
            }

            // The video indicator is hidden on every call, whatever the article.
            holder.itemView.findViewById<ImageView>(R.id.video_indicator)?.visibility = View.GONE
        }
    }

    /**
     * The image is loaded on attach rather than in bind, using the article and type from the
     * latest bind.
     */
    override fun onViewAttachedToWindow(view: View) {
        article?.let {
            bindImage(it, articleListType)
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
    }
}
