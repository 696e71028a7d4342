/*
 * Feeds byline content to a RecyclerView and picks a holder class and layout from each item's
 * viewType. While holders are attached to the window, it keeps weak references to them. That lets
 * resetHolders clear every attached holder without keeping detached ones alive.
 */
package app.byline

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dk.jyllandsposten.finans.R
import java.lang.ref.WeakReference

class BylineAdapter : RecyclerView.Adapter<BylineViewHolder>() {

    /**
     * Each item's viewType must be one that onCreateViewHolder handles.
     */
    var items: List<BylineContent> = emptyList()
    private val viewHolders = mutableListOf<WeakReference<BylineViewHolder>>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * References already cleared by the garbage collector yield null and are skipped. reset only
     * clears views and does not rebind them.
     */
    fun resetHolders() {
        this.viewHolders.forEach {
            it.get()?.reset()
        }
    }

    override fun onBindViewHolder(holder: BylineViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BylineViewHolder {

        val inflater = LayoutInflater.from(parent.context)

        // Types 3 and 4 share MaerkeViewHolder and its layout, because that holder binds both
        // MaerkeByline and BylineAlternative. An unknown type throws, so every BylineContent must
        // return a type from 1 to 4.
        return when (viewType) {
            1 -> {
                AuthorComplexViewHolder(inflater.inflate(R.layout.byline_author_complex_content, parent, false))
            }
            2 -> {
                SimpleBylineViewHolder(inflater.inflate(R.layout.byline_simple_content, parent, false))
            }
            3 -> {
                MaerkeViewHolder(inflater.inflate(R.layout.byline_maerke_content, parent, false))
            }
            4 -> {
                MaerkeViewHolder(inflater.inflate(R.layout.byline_maerke_content, parent, false))
            }
            else -> {
                throw Exception("NO BYLINE AUTHOR CONTENT WITH ID: $viewType")
            }
        }
    }

    /**
     * The check for the holder comes before the add, so repeated attach calls still leave one
     * reference per holder.
     */
    override fun onViewAttachedToWindow(holder: BylineViewHolder) {
        super.onViewAttachedToWindow(holder)
        val weakRef = WeakReference(holder)
        // WeakReference has identity equality, so compare the referenced holders
        if (viewHolders.none { it.get() === holder }) {
            viewHolders.add(weakRef)
        }
    }

    override fun onViewDetachedFromWindow(holder: BylineViewHolder) {
        // The match is on the referenced holder, so once a holder is detached, resetHolders no
        // longer reaches it.
        viewHolders.removeAll { it.get() === holder }
        super.onViewDetachedFromWindow(holder)
    }
}
