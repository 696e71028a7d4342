/*
 * Feeds a RecyclerView a mixed list of articles, job ads and header items, and also acts as the
 * sticky-header source for that list. Each row's view type comes from headerTypes, keyed by
 * position. onCreateViewHolder turns that ordinal back into an ArticleType to pick a layout and a
 * holder class, and onBindViewHolder fills the holder by casting the row's content. Header lookups
 * walk upward from a row to the nearest HeaderItem, whose zone metadata supplies the sticky
 * header's colours.
 */
package app.articlelist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.article.Article
import app.article.JobAd
import app.article.holder.ArticleHolder
import app.articles.viewholder.ArticleViewHolder
import app.ixvabex.IXVABEXArticle
import app.helpers.SectionColors
import app.ui.binding.HeaderBinding
import com.google.firebase.ktx.Firebase
import com.google.firebase.crashlytics.ktx.crashlytics
import dk.jp.android.app.JpApplication
import dk.jp.android.features.articleList.ArticleType
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import ui.stickyheader.StickyHeaderListener
import app.articlelist.content.HeaderItem
import app.articlelist.viewholder.BaseViewHolder
import app.articlelist.viewholder.HeaderViewHolder
import app.articlelist.viewholder.JobAdViewHolder

class ArticleListAdapter : BaseArticleListAdapter(), StickyHeaderListener {
    /**
     * Flipped to false by the first isStickyEnabled call, so only that call reports true.
     */
    val initialFlag = AtomicBoolean(true)
    override val stickyHeaderShown = MutableLiveData<Boolean>()

    /**
     * Each assignment runs ItemsObservableProperty.afterChange, which diffs the old list against
     * the new one with plain equality and updates this adapter.
     */
    override var articleListContent: List<Any> by ItemsObservableProperty(emptyList(), this)
    /**
     * Maps a list position to its row type, and positions not in the map render as
     * STANDARD_ARTICLE. Assigning this map does not itself trigger a diff; only assigning
     * articleListContent does.
     */
    override var headerTypes: Map<Int, ArticleType> = emptyMap()
    /**
     * Null until stickyHeaderShown is first given a value.
     */
    override fun isReverseLayout() = stickyHeaderShown.value
    override fun isHeader(itemPosition: Int): Boolean {
        return articleListContent[itemPosition] is HeaderItem
    }
    /**
     * With no header position, the header view is collapsed to zero height and marked hidden.
     * Otherwise its text is taken from the HeaderItem at headerPosition, or left null if that item
     * is not one, and the header is marked shown. If the weakly held view is already gone, only
     * the flag changes.
     */
    override fun bindHeaderView(headerReference: WeakReference<View?>, headerPosition: Int): Int {
        if(headerPosition == RecyclerView.NO_POSITION) {
            headerReference.get()?.layoutParams?.height = 0
            stickyHeaderShown.value = false
            return if(stickyHeaderShown.value == true) 2 else 0
        }

        headerReference.get()?.let {
            val headerBinding = HeaderBinding.bind(it)
            headerBinding.tvHeaderText.text = (articleListContent[headerPosition] as? HeaderItem)?.text
        }
        stickyHeaderShown.value = true
        return if(stickyHeaderShown.value != false) 0 else 1
    }
    override fun getLayoutResId(headerPosition: Int): Int = R.layout.article_list_block_header
    /**
     * Uses the headerFontColor of the section that owns headerPosition, and falls back to the
     * themed whiteNoAlpha colour when there is no section or it has no font colour.
     */
    override fun getTextColor(headerPosition: Int): Int {
        return getSectionAt(headerPosition)?.zoneMetadata?.headerFontColor?.let {
            SectionColors.resolveSectionColor(it)
        } ?: ResourcesCompat.getColor(JpApplication.getInstance().applicationContext.resources, R.color.whiteNoAlpha, JpApplication.getInstance().applicationContext.theme)
    }
    /**
     * Same lookup as getTextColor, but with headerColor and a colorPrimary fallback.
     */
    override fun getBackgroundColor(headerPosition: Int): Int {
        return getSectionAt(headerPosition)?.zoneMetadata?.headerColor?.let {
            SectionColors.resolveSectionColor(it)
        } ?: ResourcesCompat.getColor(JpApplication.getInstance().applicationContext.resources, R.color.colorPrimary, JpApplication.getInstance().applicationContext.theme)
    }

    override fun getItemCount(): Int {
        return articleListContent.size
    }

    /**
     * The ordinal must round-trip, because onCreateViewHolder indexes ArticleType.values() with
     * it.
     */
    override fun getItemViewType(position: Int): Int {
        return headerTypes[position]?.ordinal ?: ArticleType.STANDARD_ARTICLE.ordinal
    }

    override fun isStickyEnabled(): Boolean {
        // compareAndSet succeeds only once, so the first caller gets true and every later caller
        // gets false.
        return initialFlag.compareAndSet(true, false)
    }

    override fun findHeaderPosition(itemPosition: Int): Int {
        // Nearest header at or above itemPosition, -1 if there is none
        val possible = itemPosition.downTo(0).map { isHeader(it) to it }
        // For [Header, A, B, Header, C], position 2 checks 2, 1, 0 and returns 0, while position 4
        // checks 4, then 3, and returns 3.
        return possible.find { it.first }?.second ?: RecyclerView.NO_POSITION
    }

    fun getSectionAt(itemPosition: Int): HeaderItem? {
        // A result of NO_POSITION (-1) is coerced to 0. So for [A, Header, B], position 0 looks at
        // A and returns null, because A is not a HeaderItem.
        val safePosition = findHeaderPosition(itemPosition).coerceIn(0, if (articleListContent.isNotEmpty()) articleListContent.lastIndex else 0)
        return (articleListContent[safePosition] as? HeaderItem)
    }

    /**
     * The content at position is cast to the type the holder expects. A mismatch is caught, logged
     * and recorded to Crashlytics as a non-fatal exception instead of crashing the list, and a
     * holder of unknown class is only logged.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val crashlytics = Firebase.crashlytics
        try {
            when(holder) {
                is ArticleHolder -> holder.bind(articleListContent[position] as Article, headerTypes[position])
                is ArticleViewHolder -> holder.bind(articleListContent[position] as IXVABEXArticle, headerTypes[position])
                is HeaderViewHolder -> holder.bind(articleListContent[position] as HeaderItem)
                is JobAdViewHolder -> holder.bind((articleListContent[position] as JobAd))
                else -> "Unknown ArticleListCotentHolder encountered: ${holder::class}".let {
                    JPLog.logError(logTag, it)
                    crashlytics.log(it)
                }
            }
        } catch (e: ClassCastException) {
            "Wrong content for ArticleListCotentHolder(${holder::class.java.simpleName}): ${e.message}".let {
                JPLog.logError(logTag, it)
                crashlytics.recordException(Exception(it, e))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // SIMPLE_IXVABEX_ARTICLE and SIMPLE_ARTICLE share one layout but get ArticleViewHolder and
        // ArticleHolder respectively, so the content at those positions must match the holder
        // chosen here.
        val type = ArticleType.values()[viewType]
        val inflatedLayout = when (type) {
            ArticleType.TOP_ARTICLE -> R.layout.article_list_row_top
            ArticleType.TOP_IXVABEX_ARTICLE -> R.layout.article_list_row_new_jp_top
            ArticleType.STANDARD_ARTICLE -> R.layout.article_list_row_standard
            ArticleType.STANDARD_IXVABEX_ARTICLE -> R.layout.article_list_row_new_jp_standard
            ArticleType.SIMPLE_IXVABEX_ARTICLE,
            ArticleType.SIMPLE_ARTICLE -> R.layout.article_list_row_simple
            ArticleType.MOST_READ_IXVABEX_ARTICLE -> R.layout.article_list_row_new_jp_most_read
            ArticleType.BLOCK_HEADER -> R.layout.article_list_block_header
            ArticleType.BLOCK_HEADER_SECTION -> R.layout.article_list_block_header_section
            ArticleType.JOB_AD -> R.layout.article_list_job_ad
        }.let {
            LayoutInflater.from(parent.context).inflate(it, parent, false)
        }
        return when (type) {
            ArticleType.TOP_ARTICLE,
            ArticleType.STANDARD_ARTICLE,
            ArticleType.SIMPLE_ARTICLE -> ArticleHolder(inflatedLayout)
            ArticleType.TOP_IXVABEX_ARTICLE,
            ArticleType.STANDARD_IXVABEX_ARTICLE,
            ArticleType.SIMPLE_IXVABEX_ARTICLE,
            ArticleType.MOST_READ_IXVABEX_ARTICLE -> ArticleViewHolder(inflatedLayout)
            ArticleType.BLOCK_HEADER,
            ArticleType.BLOCK_HEADER_SECTION -> HeaderViewHolder(inflatedLayout)
            ArticleType.JOB_AD -> JobAdViewHolder(inflatedLayout)
        }
    }

    /**
     * Holders that also implement View.OnAttachStateChangeListener receive attach and detach
     * events for their own itemView, after the base adapter has handled them.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        if(holder is View.OnAttachStateChangeListener) {
            holder.onViewAttachedToWindow(holder.itemView)
        }
    }
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if(holder is View.OnAttachStateChangeListener) {
            holder.onViewDetachedFromWindow(holder.itemView)
        }
    }
}
