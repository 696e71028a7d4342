/*
 * A LinearLayoutManager whose scrolling can be switched off with setScrollable. It also declines
 * to scroll a child into view when that child's focused child is a TextView, so focusing text
 * inside a row does not move the list.
 */
package dk.jp.android.features.articleView

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ModifyScrollabilityLayoutManager(context: Context) : LinearLayoutManager(context) {
    private var scrollable = true

    /**
     * Both overloads share this check. Returning false means no scroll took place.
     */
    override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean): Boolean {
        if (isNotTextFocused(child)) {
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate)
        }
        return false
    }

    override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean, focusedChildVisible: Boolean): Boolean {
        if (isNotTextFocused(child)) {
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible)
        }
        return false
    }

    /**
     * Only looks one level down. A plain View, or a group whose focused child is null or not a
     * TextView, counts as not text focused.
     */
    private fun isNotTextFocused(child: View): Boolean {
        if (child is ViewGroup) {
            return child.focusedChild !is TextView
        }
        return true
    }

    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }

    override fun canScrollHorizontally(): Boolean {
        return scrollable && super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        return scrollable && super.canScrollVertically()
    }
}
