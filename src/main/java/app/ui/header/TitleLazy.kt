/*
 * Looks up the title text view directly in the header each time it is invoked. It throws if the
 * view is missing.
 */
package app.ui.header

import com.usercentrics.sdk.ui.components.UCTextView
import com.usercentrics.sdk.ui.components.header.UCHeader
import consent.layer.R

internal class TitleLazy(val header: UCHeader) : () -> UCTextView {
    override fun invoke(): UCTextView = header.findViewById(R.id.ucHeaderTitle)!!
}
