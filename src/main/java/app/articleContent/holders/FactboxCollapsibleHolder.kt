/*
 * Shows a factbox as a header over a nested RecyclerView of its body items. The list is either
 * clipped to a fixed collapsed height or wraps its content. A click on the frame toggles the
 * state: it sets the list height, swaps a gradient overlay, and runs a ChangeBounds transition on
 * the parent. The transition's start listener spins the indicator and sets animating, which makes
 * further clicks do nothing until the end listener clears it. Bind reapplies the height for the
 * current collapsed state, then ends any parent transition still running, so a recycled row does
 * not animate from stale bounds.
 */
package app.articleContent.holders

import android.transition.ChangeBounds
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.transition.doOnEnd as addEndListener
import androidx.core.transition.doOnStart as addStartListener
import app.ui.binding.FactboxCollapsibleBinding
import article.content.ArticleContent
import article.content.FactBox
import articlecontent.ArticleContentAdapter
import dk.jyllandsposten.finans.R
import kotlin.math.ceil
import kotlin.math.roundToInt

class FactboxCollapsibleHolder(view: View): ArticleContentHolder(view) {
    private val collapsedIndicator: ImageView
    private var contentList: RecyclerView
    val foreground: FrameLayout
    /**
     * The collapsed state belongs to the holder, not to the factbox, and bind never resets it, so
     * a recycled holder keeps the state of its previous content.
     */
    var collapsed = true
    /**
     * The parent is read on first use and then cached. It is null when the parent is not a
     * ViewGroup; in that case no transition runs and nothing is ended.
     */
    val parentContainer by lazy{itemView.parent as? ViewGroup}

    /**
     * This is true from transition start to transition end; while it is true, clicks are ignored.
     */
    private var animating = false
    private val resources = itemView.context.resources
    private val gradient = ResourcesCompat.getDrawable(resources, R.drawable.gradient, itemView.context.theme)
    /**
     * The collapsed height is twice the article line height in pixels, rounded up. For example, a
     * 24.3 px line gives 48.6, which ceil turns into 49.
     */
    private val collapsedHeight = ceil(resources.getDimension(R.dimen.lineheight_article_text) * 2).roundToInt()

    init {
        foreground = FactboxCollapsibleBinding.bind(itemView).foregroundGradient
        contentList = FactboxCollapsibleBinding.bind(itemView).rvFactboxCollapsibleContent
        collapsedIndicator = FactboxCollapsibleBinding.bind(itemView).imgCollapsedIndicator
    }

    override fun bind(content: ArticleContent) {

        setContentHeight(if(collapsed) collapsedHeight else ViewGroup.LayoutParams.WRAP_CONTENT)
        setTransitionEnabled(false)

        val binding = FactboxCollapsibleBinding.bind(itemView)
        val factBox = content as? FactBox
        // If the content is not a FactBox, the header and list keep what an earlier bind set, but
        // the click listener is still installed.
        if(factBox != null){
            // A new layout manager and adapter are set on each bind, so the nested list is rebuilt
            // from scratch.
            binding.rvFactboxCollapsibleContent.layoutManager = LinearLayoutManager(itemView.context)
            binding.rvFactboxCollapsibleContent.adapter = ArticleContentAdapter()
            // A null or blank header falls back to a string resource.
            binding.tvHeader.text = if (factBox.header.isNullOrBlank()) itemView.context.getString(R.string.factbox_header_fallback) else factBox.header
            (binding.rvFactboxCollapsibleContent.adapter as? ArticleContentAdapter)?.items = factBox.body
        }
        // The listener is replaced on each bind and reads the collapsed state at click time.
        binding.frameBlock.setOnClickListener {
            if (animating)
                return@setOnClickListener

            if (collapsed)
                expand()
            else
                collapse()
        }
    }

    /**
     * Rotation is reset to 0 so the animation's angles are not added on top of a rotation set by
     * restoreIndicatorRotation. The fill-after animation then keeps the indicator at 0 degrees.
     */
    fun collapse() {
        setContentHeight(collapsedHeight)

        foreground.foreground = gradient
        with(collapsedIndicator) {
            rotation = 0f
            animateTransition(createRotateAnimation(ROTATION_INDICATOR_UP, ROTATION_INDICATOR_DOWN, ANIMATION_DURATION))
        }
        collapsed = true
    }

    fun expand() {
        setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)

        foreground.foreground = null
        with(collapsedIndicator) {
            rotation = 0f
            animateTransition(createRotateAnimation(ROTATION_INDICATOR_DOWN, ROTATION_INDICATOR_UP, ANIMATION_DURATION))
        }
        collapsed = false
    }

    /**
     * The indicator spins around its own centre, once, and fillAfter keeps it drawn at the end
     * angle after the animation finishes.
     */
    fun createRotateAnimation(from: Float, to: Float, rotationInDuration: Long): RotateAnimation {
        return RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, ANIMATION_PIVOT,
                Animation.RELATIVE_TO_SELF, ANIMATION_PIVOT
        ).apply {
            interpolator = DecelerateInterpolator()
            repeatCount = ANIMATION_REPEAT_COUNT
            duration = rotationInDuration
            fillAfter = true
        }
    }

    // Points the indicator up again while the factbox is expanded
    fun restoreIndicatorRotation() {
        // This sets the view's own rotation property, which is separate from any animation fill,
        // to 180 degrees when the factbox is expanded.
        if (!collapsed)
            collapsedIndicator.rotation = ROTATION_INDICATOR_UP
    }

    /**
     * With false, a bounds change still running in the parent is ended, so a rebind's height
     * applies at once instead of animating from the previous content's height.
     */
    fun setTransitionEnabled(enabled: Boolean) {
        // Passing true does nothing.
        if (!enabled) parentContainer?.let { android.transition.TransitionManager.endTransitions(it) }
    }

    /**
     * Assigning the layout params back to the view makes it lay out again with the new height.
     */
    fun setContentHeight(height: Int) {
        val layoutParams = contentList.layoutParams
        layoutParams.height = height
        contentList.layoutParams = layoutParams
    }

    /**
     * The caller has only changed layout params, so the layout has not run yet when the transition
     * records the parent's starting bounds, and ChangeBounds animates from the old size to the new
     * one.
     */
    fun animateTransition(animation: RotateAnimation) {
        val bounds = ChangeBounds()
        bounds.addEndListener {
            animating = false
        }
        bounds.addStartListener {
            collapsedIndicator.startAnimation(animation)
            animating = true
        }
        // Without a parent, no transition runs and animating stays false.
        parentContainer?.animate(bounds)
    }

    /**
     * Angles are in degrees and the duration is in milliseconds.
     */
    private companion object {
        const val ROTATION_INDICATOR_DOWN = 0f
        const val ROTATION_INDICATOR_UP = 180f
        const val ANIMATION_DURATION = 150L
        const val ANIMATION_PIVOT = 0.5F
        const val ANIMATION_REPEAT_COUNT = 0
    }
}
