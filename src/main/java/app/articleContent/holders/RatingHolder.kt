/*
 * Shows a music item's info text above a row of six star images filled to match its rating, or
 * hides the row when the rating is missing or out of range. The init block binds the layout once
 * and keeps weak references to the six stars in order. Each bind re-reads the rating and repaints
 * every star, so a recycled holder carries over no stars from an earlier item.
 */
package app.articleContent.holders

import android.view.View
import android.widget.ImageView
import app.helpers.resetText
import app.ui.binding.ReviewStarsBinding
import article.content.ArticleContent
import article.content.MusicInfo
import articlecontent.FlagHolder
import java.lang.ref.WeakReference

class RatingHolder(view: View) : ArticleContentHolder(view) {
    /**
     * Must equal the number of stars listed in init, because the filled and unfilled runs in bind
     * together cover exactly starCount views.
     */
    val starCount = 6
    /**
     * Lower bound of the accepted range; at 0, a rating of "0" shows six unfilled stars instead of
     * hiding the row.
     */
    var minRating = 0
    val starViews: List<WeakReference<ImageView>>

    init {
        val reviewStarsBinding = ReviewStarsBinding.bind(itemView)
        starViews = listOf(
            WeakReference(reviewStarsBinding.imgStar1),
            WeakReference(reviewStarsBinding.imgStar2),
            WeakReference(reviewStarsBinding.imgStar3),
            WeakReference(reviewStarsBinding.imgStar4),
            WeakReference(reviewStarsBinding.imgStar5),
            WeakReference(reviewStarsBinding.imgStar6)
        )
    }

    override fun bind(articleContent: ArticleContent) {
        // Serves only as a flag that the row was shown; it stays null on every path that should
        // hide it.
        var showRating: List<WeakReference<ImageView>>? = null
        val reviewStarsBinding = ReviewStarsBinding.bind(itemView)
        val musicInfo = articleContent as MusicInfo
        reviewStarsBinding.tvText.text = musicInfo.info
        reviewStarsBinding.tvText.movementMethod = createMovementMethod()
        reviewStarsBinding.tvText.setTextIsSelectable(FlagHolder.flag.get())
        // For "4", the first four stars are filled and takeLast(2) clears the last two; "7" or
        // "abc" never enters this block.
        musicInfo.rating?.toIntOrNull()?.let { ratingCount ->
            if (ratingCount in (minRating..starCount)) {
                reviewStarsBinding.llReviewStars.visibility = View.VISIBLE
                showRating = starViews
                starViews.take(ratingCount).forEach { starViewWeak ->
                    starViewWeak.get()?.setImageResource(dk.jyllandsposten.finans.R.drawable.ic_rating_star_set)
                }
                starViews.takeLast(starCount - ratingCount).forEach { starViewWeak ->
                    starViewWeak.get()?.setImageResource(dk.jyllandsposten.finans.R.drawable.ic_rating_star_unset)
                }
            }
        }
        if (null == showRating)
            reviewStarsBinding.llReviewStars.visibility = View.GONE
    }

    override fun unbind() {
        ReviewStarsBinding.bind(itemView).tvText.resetText()
    }
}
