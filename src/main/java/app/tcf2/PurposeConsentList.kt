package app.tcf2

import java.util.concurrent.atomic.AtomicReference

class PurposeConsentList {
    /**
     * Every change replaces the whole list, so readers get a stable snapshot.
     */
    private val vendorIds = AtomicReference<List<Int>>(emptyList())
    fun getMaxId() = vendorIds.get().maxOrNull()

    val ids get() = vendorIds.get()

    fun containsId(vendorId: Int) = vendorIds.get().contains(vendorId)


    /**
     * Duplicate ids are kept, and the list stays sorted ascending.
     */
    fun addId(vendorId: Int) {
        val ids = vendorIds.get().toMutableList().apply {
            add(vendorId)
        }
        vendorIds.set(ids.sorted())
    }

    /**
     * Removes one occurrence only.
     */
    fun removeId(vendorId: Int) {
        val ids = vendorIds.get().toMutableList().apply {
            remove(vendorId)
        }
        vendorIds.set(ids)
    }
}
