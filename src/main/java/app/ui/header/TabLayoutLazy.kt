/*
 * Returns the header's TabLayout found by id directly in the header on every call. It throws when
 * the view is missing.
 */
package app.ui.header

import com.google.android.material.tabs.TabLayout
import com.usercentrics.sdk.ui.components.header.UCHeader
import consent.layer.R

internal class TabLayoutLazy(val header: UCHeader) : () -> TabLayout {
    override fun invoke(): TabLayout = header.findViewById(R.id.ucHeaderTabLayout)!!
}
