package app.tcf2

import com.usercentrics.tcf.core.model.c_2

internal class Constants {
    companion object {
        val typeList = listOf(c_2.CORE, c_2.VENDORS_DISCLOSED, c_2.VENDORS_ALLOWED, c_2.PUBLISHER_TC)

        /**
         * Indices follow typeList order, so change both together.
         */
        val typeIndex = mapOf(
            c_2.CORE to 0,
            c_2.VENDORS_DISCLOSED to 1,
            c_2.VENDORS_ALLOWED to 2,
            c_2.PUBLISHER_TC to 3
        )
    }
}
