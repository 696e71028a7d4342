/*
 * Computes the difference between two lists with DiffUtil and sends the resulting insert, remove,
 * move and change notifications to a RecyclerView adapter. Implementers inherit applyDiff as a
 * default method. The caller supplies the identity test, while content equality uses ==.
 */
package app.helpers

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

interface DiffAware {

    fun <T> applyDiff(
        receiver: RecyclerView.Adapter<*>,
        old: List<T>,
        new: List<T>,
        compare: (oldItem: T, newItem: T) -> Boolean
    ) {
        val diff =
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                    // compare decides identity, for example matching ids, so that DiffUtil can
                    // detect moves instead of a remove plus an insert.
                    return compare(old[oldPosition], new[newPosition])
                }

                override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                    // An item that compare matches but that is unequal under equals is dispatched
                    // as a change, so the adapter rebinds it.
                    return old[oldPosition] == new[newPosition]
                }

                override fun getNewListSize(): Int {
                    return new.size
                }

                override fun getOldListSize(): Int {
                    return old.size
                }

            })
        // The adapter's own data should already hold new when this runs, because the notifications
        // describe positions in new.
        diff.dispatchUpdatesTo(receiver)
    }
}
