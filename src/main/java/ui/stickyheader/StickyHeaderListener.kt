package ui.stickyheader

import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes

import java.lang.ref.WeakReference

/***** Custom interface for binding sticky headers *****/
interface StickyHeaderListener {
    /**
     * Positions for which this returns true are header rows. When one reaches the sticky header's
     * bottom edge, the header is pushed up instead of pinned.
     */
    fun isHeader(position: Int): Boolean

    /**
     * Configs stacking vs. overlapping headers (reverse drawing order), or null to skip the visibility checks
     */
    fun isReverseLayout(): Boolean?

    /**
     * Bind the data for given position in [headerView] accordingly
     */
    fun bindHeaderView(headerView: WeakReference<View?>, position: Int): Int

    /**
     * Returns the layout id of the header layout files
     */
    @LayoutRes
    fun getLayoutResId(position: Int): Int


    /**
     * Returns ColorInt or NULL - note, colors could be set in the static xml style layout files
     */
    @ColorInt
    fun getTextColor(position: Int): Int?

    /**
     * Returns ColorInt or NULL - note, colors could be set in the static xml style layout files
     */
    @ColorInt
    fun getBackgroundColor(position: Int): Int?


    /**
     * Disable sticky header when list is not visible yet - otherwise it would always
     * display before the content at the first render.
     */
    fun isStickyEnabled(): Boolean

    /**
     * Returns the header position for currentPosition, or RecyclerView.NO_POSITION when none
     * applies. The result picks the layout id and is passed to bindHeaderView.
     */
    fun findHeaderPosition(currentPosition: Int): Int
}
