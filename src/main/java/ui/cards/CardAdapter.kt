/*
 * Shows a flat list of section titles, cards and controller rows in a RecyclerView, giving each
 * kind its own view type, view and holder. Expanded cards are tracked by adapter position, not by
 * card id. Each card's expand callback updates that set, reports the card's on-screen top to
 * centerCardBy when it opens, and rebinds the row. setItems does not reset the set, so old
 * positions stay expanded until clearExpanded is called.
 */
package ui.cards

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.model.CardComponent
import app.ui.model.CardModel
import app.ui.model.ControllerItem
import app.ui.model.ListItem
import app.ui.model.SectionTitleModel
import com.usercentrics.sdk.ui.components.UCControllerId
import com.usercentrics.sdk.ui.components.UCSectionTitle
import extensions.addOrRemove

class CardAdapter(
    private val onCardSelected: ((String) -> Unit)?,
    private val centerCardBy: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = listOf<ListItem>()
    /**
     * Holds positions, so after the list changes an index may mark a different item as expanded.
     */
    private val expanded = mutableSetOf<Int>()

    fun setItems(value: List<ListItem>) {
        items = value
        // Rebinds every row with no diffing, so each holder re-reads its expanded state.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Because this when has no else branch, the compiler accepts it only as covering every
        // ListItem subtype.
        return when (items[position]) {
            is SectionTitleModel -> SECTION_CATEGORY
            is CardModel -> SECTION_CARD
            is ControllerItem -> SECTION_CONTROLLER
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item = items[position]
        // The casts rely on onCreateViewHolder pairing each view type with the holder matched
        // here; a mismatch throws ClassCastException.
        when (holder) {
            is CategoryHolder -> holder.bind(item as SectionTitleModel)
            is CardHolder -> {
                holder.bind(
                    item as CardModel,
                    onCardSelected,
                    expanded.contains(position),
                    isLastPosition(position),
                ) {
                    // it is the card's new expanded state.
                    expanded.addOrRemove(position, it)

                    if (it) {
                        // getLocationOnScreen fills x then y, so a card whose top is 840 px down
                        // the screen passes 840.
                        val location = IntArray(2)
                        holder.itemView.getLocationOnScreen(location)
                        centerCardBy(location[1])
                    }

                    // Rebinds only this row so it redraws in its new state.
                    notifyItemChanged(position)
                }

            }
            is ControllerHolder -> holder.bind(item as ControllerItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            SECTION_CONTROLLER -> {
                val view: View = UCControllerId(parent.context)
                ControllerHolder(view)
            }

            SECTION_CATEGORY -> {
                val view: View = UCSectionTitle(parent.context)
                CategoryHolder(view)
            }

            SECTION_CARD -> {
                val view: View = CardComponent(parent.context)
                CardHolder(view)
            }

            else -> {
                throw RuntimeException("not implemented")
            }
        }
    }

    /**
     * Non-card items fail the safe cast and are skipped; returns -1 when no card has this id.
     */
    fun indexOfCard(cardId: String): Int {
        return items.indexOfFirst {
            (it as? CardModel)?.cardId == cardId
        }
    }

    fun clearExpanded(notifyItems: Boolean) {
        // Copied before clearing so the old positions can still be notified; with notifyItems
        // false the rows keep drawing as expanded until rebound.
        val positions = expanded.toList()
        expanded.clear()

        if (notifyItems) {
            positions.forEach { notifyItemChanged(it) }
        }
    }

    fun expandCard(position: Int, notifyItem: Boolean) {
        // Notifies only when the extension reports that the position was added.
        val added = expanded.addOrRemove(position, true)
        if (added && notifyItem) {
            notifyItemChanged(position)
        }
    }

    /**
     * With 5 items only position 4 returns true; the result feeds the card's margins.
     */
    fun isLastPosition(position: Int): Boolean {
        return position == itemCount - 1
    }

    companion object {
        const val SECTION_CONTROLLER = 0x349
        const val SECTION_CATEGORY = 0x34A
        const val SECTION_CARD = 0x34B
    }
}
