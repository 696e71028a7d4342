/*
 * Finds the header's link container by id on every call and throws when it is missing.
 */
package app.ui.header

import android.widget.LinearLayout
import com.usercentrics.sdk.ui.components.header.UCHeader
import consent.layer.R

internal class LinksLazy(val header: UCHeader) : () -> LinearLayout {
    override fun invoke(): LinearLayout = header.findViewById(R.id.ucHeaderLinks)!!
}
