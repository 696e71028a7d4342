package app.helpers

import android.view.View

/**
 * onLayout runs on every layout change until it returns true. It never runs if no layout change
 * happens after registration.
 */
fun View.awaitLayout(onLayout: (view: View) -> Boolean) {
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
    text = null
}

/** Opens the URL outside the app. */
fun View.openLink(url: String) {
    context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)))
}

/** Removes the view from its parent, if it has one. */
fun View.detachFromParent() {
    (parent as? android.view.ViewGroup)?.removeView(this)
}
