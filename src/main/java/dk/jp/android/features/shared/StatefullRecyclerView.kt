/*
 * A RecyclerView that shows exactly one of itself, an empty view or a loading view, chosen by a
 * ViewState. Each of these views is held by a weak reference in viewRefs. Setting state hides
 * every view in that list and then shows the one for the new state. The state can be saved and
 * restored as its enum name.
 */
package dk.jp.android.features.shared

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dk.jyllandsposten.finans.R
import java.lang.ref.WeakReference

class StatefullRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.recyclerViewStyle
): RecyclerView(context, attrs, defStyle) {

    enum class ViewState {
        NORMAL,
        EMPTY,
        ERROR,
        LOADING
    }

    /**
     * The list starts with the recycler itself, so it is hidden along with the other views on each
     * switch.
     */
    private val viewRefs = mutableListOf(WeakReference(this as View))

    private var emptyViewRef: WeakReference<View>? = null

    private var loadingViewRef: WeakReference<View>? = null

    // Shows the view that belongs to the new state and hides the others
    var state: ViewState = ViewState.EMPTY
        set(value) {
            when (value) {
                ViewState.EMPTY -> showView(emptyViewRef)
                // ERROR shares the empty view, and msg can set the text shown for it.
                ViewState.ERROR -> showView(emptyViewRef)
                ViewState.NORMAL -> showView(null)
                ViewState.LOADING -> showView(loadingViewRef)
            }
            field = value
        }

    /**
     * A null or unknown name falls back to NORMAL; for example, "LOADING" gives LOADING and "foo"
     * gives NORMAL.
     */
    private fun parseState(name: String?) = when (name) {
        ViewState.EMPTY.name -> ViewState.EMPTY
        ViewState.ERROR.name -> ViewState.ERROR
        ViewState.LOADING.name -> ViewState.LOADING
        else -> ViewState.NORMAL
    }

    private fun showView(viewRef: WeakReference<View>?) {
        for (ref in viewRefs) {
            val view = ref.get() ?: continue
            view.visibility = GONE
        }
        // If the target is null or its view has been collected, the recycler itself is shown, so
        // NORMAL and a lost empty view both show the list.
        viewRef?.get()?.let { it.visibility = VISIBLE } ?: run {
            visibility = VISIBLE
        }
    }

    var saveInstanceState: String
        get() {
            // LOADING is saved as NORMAL, so a restored view never starts in the loading state.
            val name = when (state) {
                ViewState.EMPTY -> ViewState.EMPTY
                ViewState.ERROR -> ViewState.ERROR
                else -> ViewState.NORMAL
            }.name
            saveInstanceState = name
            return name
        }
        set(value) {
            state = parseState(value)
        }

    var emptyView: WeakReference<View>
        get() = emptyViewRef!!
        set(value) {
            // A new view is taken only when no live one is set; a second call made while the first
            // view still exists is ignored.
            emptyViewRef?.get() ?: run {
                emptyViewRef = value
                viewRefs.add(value)
                // Re-assigning the current state runs the setter again, so the new view becomes
                // visible at once if it matches the current state, which is EMPTY by default.
                state = state // possibly change view
            }
        }

    var loadingView: WeakReference<View>
        get() = loadingViewRef!!
        set(value) {
            loadingViewRef?.get() ?: run {
                loadingViewRef = value
                viewRefs.add(value)
                state = state // possibly change view
            }
        }

    /**
     * Null when the empty view is missing, is not a ViewGroup, or has no tv_info child; in those
     * cases setting the value does nothing.
     */
    var msg: String?
        get() = emptyViewRef?.get()?.run {
            (this as? ViewGroup)?.findViewById<TextView>(R.id.tv_info)
        }?.text?.toString()
        set(value) {
            (emptyViewRef?.get() as? ViewGroup)
                ?.findViewById<TextView>(R.id.tv_info)
                ?.text = value
        }
}
