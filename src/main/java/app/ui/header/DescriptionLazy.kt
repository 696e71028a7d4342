/*
 * Looks up the description text view directly in the header, not in the inflated stub, on every
 * call. It throws when the view is not found.
 */
package app.ui.header

import com.usercentrics.sdk.ui.components.UCTextView
import com.usercentrics.sdk.ui.components.header.UCHeader
import consent.layer.R

internal class DescriptionLazy(val header: UCHeader) : () -> UCTextView {
    override fun invoke(): UCTextView = header.findViewById(R.id.ucHeaderDescription)!!
}
