/*
 * Binds an Article to a list row, filling the title, teaser, publish time, section label and
 * thumbnail, and wiring a throttled click that opens the article. bind chooses text and styling
 * from the ArticleType, stores the article and type, and then calls bindThumbnail, which reads
 * those stored fields, so bind must run first. When the article carries a deferred full article,
 * bind awaits it in the background and binds again as STANDARD_ARTICLE. The click throttle lives
 * in the companion object, so every holder shares one instance.
 */
package app.article.holder

import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.article.Article
import app.articlelist.viewholder.BaseViewHolder
import app.helpers.CodeThrottle
import app.helpers.applyLockedState
import app.helpers.applyLockedStateText
import app.helpers.isLocked
import app.helpers.loadImage
import app.helpers.nullIfBlank
import app.helpers.openArticle
import app.helpers.trimSpanned
import app.readinglist.ReadingListRepository
import dk.jp.android.features.articleList.ArticleType
import dk.jyllandsposten.finans.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * isSelectable only controls whether title and teaser get their activated state from the article's
 * read status.
 */
class ArticleHolder(view: View, val isSelectable: Boolean = true) : BaseViewHolder(view) {
    /**
     * Only bind assigns this, and the deferred rebind checks it by identity to tell whether the
     * row has been recycled.
     */
    var article: Article? = null
        private set

    /**
     * Kept so bindThumbnail can pick an image size without taking the type as a parameter.
     */
    private var articleListType: ArticleType? = null

    fun bind(article: Article, articleType: ArticleType?) {
        this.article = article
        this.articleListType = articleType

        // Rebinds as a standard article once the deferred full article has loaded.
        coroutineScope.launch(Dispatchers.Default) {
            val deferred = article.deferredArticle ?: return@launch

            val result = deferred.await()
            // A failed result is dropped, so the first binding stays as it is.
            val loaded = result.getOrNull() ?: return@launch

            // The await runs on Default, so the rebind has to switch back to Main before it
            // touches views. A holder recycled for another article meanwhile is left alone.
            launch(Dispatchers.Main) {
                if (this@ArticleHolder.article === article) bind(loaded, ArticleType.STANDARD_ARTICLE)
            }
        }

        val unlocked = !article.isLocked

        // The frontpage title wins, and a blank one falls back to the default title. If both are
        // blank the title is null.
        val title = article.titles?.frontpage?.nullIfBlank() ?: article.titles?.default?.nullIfBlank()
        // Null teasers become EMPTY before HTML parsing. The default teaser is parsed only when
        // the trimmed frontpage teaser is blank.
        val teaser = HtmlCompat.fromHtml(article.teasers?.frontpage?.nullIfBlank() ?: EMPTY, HtmlCompat.FROM_HTML_MODE_LEGACY).trimSpanned()
                .takeIf { it.isNotBlank() }
                ?: HtmlCompat.fromHtml(article.teasers?.default?.nullIfBlank() ?: EMPTY, HtmlCompat.FROM_HTML_MODE_LEGACY).trimSpanned()
        val tvTitle = itemView.findViewById<TextView?>(R.id.tv_title)
        val tvSubTitle = itemView.findViewById<TextView?>(R.id.tv_teaser)
        val tvSectionName = itemView.findViewById<TextView?>(R.id.tv_section_name)
        val tvPublishTime = itemView.findViewById<TextView?>(R.id.tv_publish_date)
        val ivSectionNameFinans = itemView.findViewById<ImageView?>(R.id.iv_section_name_finans)
        val showSectionNameVisibleOnListLayout = itemView.resources.getBoolean(R.bool.section_name_visible_on_list)

        // SIMPLE_ARTICLE rows show the absolute time, and every other type shows the relative
        // time.
        tvPublishTime?.text = if (articleType == ArticleType.SIMPLE_ARTICLE) article.time else article.relativeTime

        // Locked styling applies to the title for every type except TOP_ARTICLE. The last flag is
        // true only for SIMPLE_ARTICLE.
        tvTitle?.text = if (articleType != ArticleType.TOP_ARTICLE) {
            itemView.applyLockedStateText(title, !unlocked, articleType == ArticleType.SIMPLE_ARTICLE)
        } else {
            title
        }

        tvSubTitle?.let {
            // Unlike the title, only TOP_ARTICLE teasers get locked styling, so the SIMPLE_ARTICLE
            // flag is always false here.
            val text: Spanned? = if (articleType == ArticleType.TOP_ARTICLE) {
                itemView.applyLockedState(teaser, !unlocked, articleType == ArticleType.SIMPLE_ARTICLE)
            } else {
                teaser
            }
            val hasText = !text.isNullOrBlank()
            // A blank teaser hides the view, except on an unlocked TOP_ARTICLE. There it stays
            // visible even when empty.
            it.isVisible = hasText || (articleType == ArticleType.TOP_ARTICLE && unlocked)
            it.text = text
        }

        // When this resource flag is false, the section views are left untouched.
        if (showSectionNameVisibleOnListLayout) {
            tvSectionName?.text = article.getDisplaySectionName()
            // Cross-published articles show the image in place of the text. The hidden view is
            // made invisible, not gone, so both views keep their layout space.
            if (article.isCrossPublishedFinans) {
                tvSectionName?.isInvisible = true
                ivSectionNameFinans?.isVisible = true
            } else {
                tvSectionName?.isVisible = true
                ivSectionNameFinans?.isInvisible = true
            }
        }

        bindThumbnail()

        // The listener captures this bind's article and is replaced on each bind.
        itemView.setOnClickListener { onItemClick(this, article, it) }

        if (isSelectable) {
            val isRead = ReadingListRepository.isArticleRead(article.id)
            tvTitle?.isActivated = isRead
            tvSubTitle?.isActivated = isRead
        }
    }

    fun bindThumbnail() {
        val thumbnail = itemView.findViewById<ImageView?>(R.id.img_thumb)
        val videoIndicator = itemView.findViewById<ImageView?>(R.id.video_indicator)

        thumbnail?.let {
            // Only the first top image is used: the small rendition for TOP_ARTICLE lists and the
            // thumb for all others.
            val lead = article?.topImages?.firstOrNull()

            val url = if (articleListType == ArticleType.TOP_ARTICLE) {
                lead?.small?.url
            } else {
                lead?.thumb?.url
            }

            setVideoThumbnail(this, it, videoIndicator, url)
        }
    }

    companion object {
        private const val EMPTY = ""

        /**
         * One 800 ms throttle is shared by every holder.
         */
        private val clickDebouncer = CodeThrottle(800L)

        private fun onItemClick(holder: ArticleHolder, article: Article, view: View) {
            clickDebouncer.withThreshold(holder.coroutineScope) {
                holder.itemView.context.openArticle(article.id)
            }
        }

        private fun setVideoThumbnail(holder: ArticleHolder, view: ImageView, videoIndicator: ImageView?, imageUrl: String?) {
            // A video counts as present only when its iPhoneUrl is non-blank.
            val hasVideo = !holder.article?.video?.iPhoneUrl.isNullOrBlank()

            // Visibility is reset first, since a recycled row may have been hidden by an earlier
            // bind.
            view.isVisible = true

            // An image URL takes priority, then a video placeholder, otherwise the thumbnail is
            // hidden. For example, no URL plus a video gives the placeholder with the indicator
            // shown.
            when {
                !imageUrl.isNullOrBlank() -> {
                    view.loadImage(imageUrl)
                }
                hasVideo -> {
                    ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.video_preview_empty,
                    )?.let(view::setImageDrawable)
                }
                else -> {
                    view.isVisible = false
                }
            }

            videoIndicator?.isVisible = hasVideo
        }
    }
}
