/*
 * Helpers for card lists: toggling an id in a set, and giving item views their margins.
 */
package extensions

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Adds the value when add is true, otherwise removes it; true when the set changed. */
fun MutableSet<Int>.addOrRemove(value: Int, add: Boolean): Boolean = if (add) add(value) else remove(value)

object MarginHelper {
    /** Side margins and a top margin; the last item also gets the bottom margin. */
    fun applyMargins(view: View, horizontalMargin: Int, verticalMargin: Int, lastItem: Boolean) {
        // A view without margin params gets new full-width, wrap-height RecyclerView params.
        val params = (view.layoutParams as? ViewGroup.MarginLayoutParams)
            ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // For example, 16 and 8 give margins 16, 8, 16, 0 on middle items and 16, 8, 16, 8 on the
        // last.
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, if (lastItem) verticalMargin else 0)
        view.layoutParams = params
    }
}
