/*
 * Shows a pinned list header by placing real inflated header views into a FrameLayout laid over
 * the RecyclerView, rather than painting on the canvas. The constructor wraps the RecyclerView in
 * a RelativeLayout at its old index with its old layout params, then stacks the container above
 * it. On each onDraw it asks the listener for the header of the top visible item, inflates, binds
 * and measures it. If the row under the header's bottom edge is itself a header, it pushes the
 * header up by a negative top margin; otherwise it attaches the header to the container.
 * currentHeader, currentPosition, headerPinned and lastBoundPosition carry state between frames,
 * and reset clears the attached header.
 */
package ui.stickyheader

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import dk.jyllandsposten.finans.R

import app.helpers.detachFromParent

import app.ui.binding.HeaderBinding

import java.lang.ref.WeakReference

import kotlin.math.roundToInt

/**
 * This RecyclerView.ItemDecoration handles headers with configurable layouts.
 * It is designed to be used with single-viewtype lists where the headers are changing depending on [position].
 */
class StickyHeaderDecoration(
    private val recyclerViewReference: WeakReference<RecyclerView>,
    private val listener: StickyHeaderListener
) :
    RecyclerView.ItemDecoration() {

    /**
     * Height of the most recently measured header; used as its layout bottom and as the container
     * height.
     */
    private var headerHeight: Int = 0
    private var currentPosition: Int = 0
    /**
     * Null when the RecyclerView was already gone at construction; every container operation then
     * returns early.
     */
    private val headerContainerReference: WeakReference<FrameLayout>?
    private var currentHeader: WeakReference<View> = WeakReference(null)
    /**
     * Flipped by pushHeader each time the attached and next header positions meet; the header is
     * re-attached only on a flip from false.
     */
    private var headerPinned = true
    /**
     * -2 equals RecyclerView.NO_POSITION - 1 and marks that a push is in progress, which
     * createHeader tests for.
     */
    private var lastBoundPosition: Int = -2

    init {
        val recyclerView = recyclerViewReference.get()
        headerContainerReference = when {
            recyclerView != null && recyclerView.context != null -> WeakReference(
                FrameLayout(
                    recyclerView.context
                )
            )
            else -> null
        }

        // The RecyclerView must have a ViewGroup parent here or the cast throws. It is removed
        // from its old parent before being added to the wrapper, because a view with a parent
        // cannot be added again.
        recyclerView?.let {
            val parentView = RelativeLayout(it.context)
            val layoutParams = it.layoutParams
            val parent = it.parent as ViewGroup
            val index = parent.indexOfChild(it)
            parent.addView(parentView, index, layoutParams)
            parent.removeView(it)
            parentView.addView(it, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

            // Added after the list so it draws on top; with no RelativeLayout rules both children
            // sit at the top-left.
            headerContainerReference?.get()?.let { headerContainer ->
                parentView.addView(headerContainer, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val topChild = parent.getChildAt(0) ?: return

        val topChildPosition = parent.getChildAdapterPosition(topChild)
        // The top child can lack an adapter position, for example during removal animations, so
        // the frame is skipped.
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return
        }

        // A fresh header view is inflated and bound on every frame that reaches this point.
        val headerReference = createHeader(topChildPosition) ?: return
        val header = headerReference.get() ?: return
        measureHeader(WeakReference(parent), WeakReference(header), topChildPosition)

        // The header is laid out from 0, so header.bottom equals headerHeight, and this finds the
        // row directly under the header's bottom edge.
        val childInContact = findChildAt(header.bottom) ?: return
        val currentPos = parent.getChildAdapterPosition(childInContact)

        // A header row touching the sticky header pushes it instead of pinning it;
        // lastBoundPosition is reset to the push marker for the next createHeader.
        if (listener.isHeader(currentPos)) {
            pushHeader(WeakReference(header), WeakReference(childInContact), topChildPosition, currentPos)
            lastBoundPosition = -2
            return
        }

        showStickyHeader(WeakReference(header), topChildPosition)
    }

    private fun showStickyHeader(headerReference: WeakReference<View>, position: Int) {
        val headerContainer = headerContainerReference?.get() ?: return
        // The container takes the measured height so it covers only the header area of the list.
        headerContainer.layoutParams.height = headerHeight
        attachHeader(headerReference, position)
    }

    private fun measureHeader(recyclerReference: WeakReference<ViewGroup>, headerReference: WeakReference<View>, position: Int) {
        val recyclerView = recyclerReference.get() ?: return
        val header = headerReference.get() ?: return

        // Width is forced to the list width, and height is unspecified so the header wraps its
        // content; getChildMeasureSpec subtracts the list padding.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.height, View.MeasureSpec.UNSPECIFIED)

        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec, recyclerView.paddingLeft + recyclerView.paddingRight, header.layoutParams.width)
        val childHeight = ViewGroup.getChildMeasureSpec(heightSpec, recyclerView.paddingTop + recyclerView.paddingBottom, header.layoutParams.height)

        HeaderBinding.bind(header).let { binding ->
            // Make sure we check the text for null to prevent empty headers to disturb the list
            val text = binding.tvHeaderText.text
            // A header with blank text hides its text view, so it measures to its padding alone.
            binding.tvHeaderText.visibility = if (null != text && !text.isBlank()) View.VISIBLE else View.GONE

            header.measure(childWidth, childHeight)
            headerHeight = header.measuredHeight

            // Colors are applied after measuring because they do not change the size.
            listener.getBackgroundColor(position)?.let { color -> binding.root.background = ColorDrawable(color) }
            listener.getTextColor(position)?.let { color -> binding.tvHeaderText.setTextColor(color) }
        }

        // Laid out at the origin, which the findChildAt call in onDraw relies on.
        header.layout(0, 0, header.measuredWidth, headerHeight)
    }

    /**
     * Matches the first child whose span satisfies top <= y < bottom; with rows 0–120 and 120–240,
     * y = 120 selects the second row.
     */
    private fun findChildAt(top: Int): View? {
        val recyclerView = recyclerViewReference.get() ?: return null
        return (0 until recyclerView.childCount)
            .map { recyclerView.getChildAt(it) }
            .firstOrNull { view ->
                view.bottom > top && view.top <= top
            }
    }

    /**
     * Returns null whenever no new header should be shown this frame, leaving the container as it
     * was.
     */
    private fun createHeader(position: Int): WeakReference<View>? {
        val headerPosition = listener.findHeaderPosition(position)
        val layoutResId = listener.getLayoutResId(headerPosition)
        val recyclerView = recyclerViewReference.get() ?: return null

        // These visibility checks run only when the listener returns a non-null layout direction.
        listener.isReverseLayout()?.let { reverseLayout ->
            val childInContact = currentHeader.get()?.bottom?.let { bottom ->
                findChildAt(bottom)
            }

            childInContact?.let { view ->
                val currentPos = recyclerView.getChildAdapterPosition(view)
                if (listener.isHeader(currentPos)) {
                    // The attached header currently touches a header row, so the push marker is
                    // set; this keeps the normal-order check below from hiding the header.
                    lastBoundPosition = RecyclerView.NO_POSITION - 1
                }
            }
            // No sticky header for items that don't belong to a header
            if (!reverseLayout
                && !listener.isHeader(position)
                && headerPosition == RecyclerView.NO_POSITION
                && lastBoundPosition != RecyclerView.NO_POSITION - 1
            ) {
                // Normal order: a non-header item with no owning header gets no header unless a
                // push is under way.
                return null
            }

            if (reverseLayout
                && !listener.isHeader(position)
                && headerPosition != RecyclerView.NO_POSITION
                && lastBoundPosition == headerPosition
            ) {
                // Reverse order: the same header as last frame is not inflated again.
                return null
            }

            // Disable sticky header when list is not visible
            if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE && !listener.isStickyEnabled()) {
                // The listener can keep the header hidden while the list is idle, such as before
                // it has first been shown.
                return null
            }
        }

        // Remembered so the reverse-order check on the next frame can compare against it.
        lastBoundPosition = headerPosition

        val context = recyclerView.context
        val headerView = LayoutInflater.from(context)
            .inflate(layoutResId, recyclerView, false)

        WeakReference(headerView).let { headerViewReference ->
            when (listener.bindHeaderView(headerViewReference, headerPosition)) {
                // bindHeaderView's result picks a scroll: 1 jumps to the item, 2 nudges back, and
                // any other value does nothing.
                1 -> recyclerView.scrollToPosition(position)
                2 -> {
                    // Scroll back by the brand divider height, falling back to 4dp
                    val spacing = try {
                        context.resources.getDimension(R.dimen.divider_height_brand)
                    } catch (e: java.lang.Exception) {
                        // 4dp converted with the system density; at density 2.75 this is 11px.
                        4 * Resources.getSystem().displayMetrics.density
                    }
                    // A negative dy scrolls the content up by the spacing, rounded to whole
                    // pixels.
                    recyclerView.scrollBy(0, -spacing.roundToInt())
                }
            }
            return headerViewReference
        }
    }

    private fun pushHeader(currentHeaderRef: WeakReference<View>, nextHeaderRef: WeakReference<View>, position: Int, nextPosition: Int) {
        val headerContainer = headerContainerReference?.get() ?: return
        val nextHeader = nextHeaderRef.get() ?: return
        val nextHeaderTop = nextHeader.top
        val header = currentHeaderRef.get() ?: return

        // Goes negative as the next header moves into the header area: height 100 with the next
        // top at 60 gives -40, shifting the header up 40px and leaving the container 60px tall.
        val marginTop: Int = nextHeaderTop - header.height

        // Toggles only when the attached header's position equals the next header's position while
        // the top item is a different one.
        if (currentPosition == nextPosition && position != nextPosition) {
            if (!headerPinned) {
                attachHeader(currentHeaderRef, position)
            }
            headerPinned = !headerPinned
        }

        // The margin applies to the attached header, not to the view just inflated for this frame.
        currentHeader.get()?.let { currentHeaderView ->
            (currentHeaderView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.setMargins(0, marginTop, 0, 0)
                currentHeaderView.layoutParams = it

                // Shrinks the container along with the shifted header so the list below stays
                // uncovered.
                headerContainer.layoutParams.height = headerHeight + marginTop
            } ?: return
        }
    }

    /**
     * Detaches and clears the attached header so the next frame attaches a fresh one.
     */
    fun reset() {
        currentHeader.get()?.detachFromParent()
        currentHeader = WeakReference(null)
        currentPosition = 0
    }

    private fun attachHeader(headerViewReference: WeakReference<View>, position: Int) {
        val headerContainer = headerContainerReference?.get() ?: return
        currentHeader = headerViewReference
        currentPosition = position
        // Clears the container first so it never holds more than one header.
        headerContainer.removeAllViews()
        headerViewReference.get()?.let {
            headerContainer.addView(it)
        }

        // Set on every attach, which also makes the container clickable.
        headerContainer.setOnClickListener(::onHeaderClick)
    }

    companion object {
        fun onHeaderClick(v: View) {
            // Intentionally empty: the listener only keeps clicks on the header from reaching the list
        }
    }
}
