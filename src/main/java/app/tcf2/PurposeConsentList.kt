/*
 * Holds vendor ids in an atomic reference and replaces the whole list on every change. Additions
 * re-sort the list and allow duplicates. A removal drops only the first matching id.
 */
package app.tcf2

import java.util.concurrent.atomic.AtomicReference

class PurposeConsentList {
    private val idList = AtomicReference<List<Int>>(emptyList())
    fun getMaxId() = idList.get().maxOrNull()

    val ids get() = idList.get()

    fun containsId(id: Int) = idList.get().contains(id)


    fun addId(id: Int) {
        val ids = idList.get().toMutableList().apply {
            add(id)
        }
        idList.set(ids.sorted())
    }

    fun removeId(id: Int) {
        val ids = idList.get().toMutableList().apply {
            remove(id)
        }
        idList.set(ids)
    }
}
