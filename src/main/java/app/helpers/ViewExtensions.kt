/*
 * View helpers: a layout listener that removes itself once its callback says it is done, text
 * clearing for reused TextViews, and detaching a view from its parent.
 */
package app.helpers

import android.view.View
import android.view.ViewGroup

/**
 * onLayout runs on every layout change until it returns true. It never runs if no layout change
 * happens after registration.
 */
fun View.awaitLayout(onLayout: (view: View) -> Boolean) {
    // An object rather than a lambda, so the listener can pass itself as this to remove itself.
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Remove the listener once onLayout reports it is done
            if (onLayout(view)) {
                view.removeOnLayoutChangeListener(this)
            }
        }
    })
}

/** Clears the text of a recycled view. */
fun android.widget.TextView.resetText() {
    // A TextView shows null text as empty.
    text = null
}

/**
 * Removes the view from its parent, if it has one.
 */
fun View.detachFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}
