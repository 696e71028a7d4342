/*
 * Lists the four segment types in a fixed order and maps each segment to its index in that same
 * list.
 */
package app.tcf2

import com.usercentrics.tcf.core.model.Segment

internal class Constants {
    companion object {
        val typeList = listOf(Segment.CORE, Segment.VENDORS_DISCLOSED, Segment.VENDORS_ALLOWED, Segment.PUBLISHER_TC)

        val typeIndex = mapOf(
            Segment.CORE to 0,
            Segment.VENDORS_DISCLOSED to 1,
            Segment.VENDORS_ALLOWED to 2,
            Segment.PUBLISHER_TC to 3
        )
    }
}
