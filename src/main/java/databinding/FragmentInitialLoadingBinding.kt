/*
 * Looks up the loading layout's three views once and keeps them. The constructor is private, so
 * only inflate and bind create instances.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import dk.jyllandsposten.finans.R

/** Views of fragment_initial_loading: the spinner, the message and the Retry button. */
class FragmentInitialLoadingBinding private constructor(
    val root: View,
    val progressBar: ProgressBar,
    val messageText: TextView,
    val retryButton: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentInitialLoadingBinding {
            // Inflated unattached so bind gets the layout's root. With a null parent, nothing is
            // attached even when attachToParent is true.
            val root = inflater.inflate(R.layout.fragment_initial_loading, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * requireViewById throws IllegalArgumentException when an id is missing, so a mismatched
         * layout fails here.
         */
        fun bind(root: View) = FragmentInitialLoadingBinding(
            root,
            root.requireViewById<ProgressBar>(R.id.progressBar),
            root.requireViewById<TextView>(R.id.messageText),
            root.requireViewById<Button>(R.id.retryButton)
        )
    }
}
