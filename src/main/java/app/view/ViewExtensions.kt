/*
 * Reads only topMargin, or 0 without margin params. Writing sets both top and bottom margins.
 */
package app.view

import android.view.View
import android.view.ViewGroup

/** The view's top and bottom margin (set as one value). */
var View.marginVertical: Int
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
    set(value) {
        // Views without margin params get new wrap_content params, losing their previous width and
        // height.
        val params = layoutParams as? ViewGroup.MarginLayoutParams
            ?: ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topMargin = value
        params.bottomMargin = value
        layoutParams = params
    }
