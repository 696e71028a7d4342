/*
 * Checks that PurposeConsentList keeps its ids sorted with duplicates, that removeId drops one
 * occurrence, and that getMaxId is null when the list is empty. Adding 7, 2, 7, 5 gives 2, 5, 7,
 * 7.
 */
package app.tcf2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class PurposeConsentListTest {
    @Test
    fun idsStaySortedKeepDuplicatesAndLoseOneOccurrenceOnRemove() {
        val list = PurposeConsentList()
        assertNull(list.getMaxId())
        listOf(7, 2, 7, 5).forEach(list::addId)
        assertEquals(listOf(2, 5, 7, 7), list.ids)
        list.removeId(7)
        assertEquals(listOf(2, 5, 7), list.ids)
        list.removeId(5)
        assertFalse(list.containsId(5))
        assertEquals(7, list.getMaxId())
    }
}
