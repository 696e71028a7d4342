/*
 * Looks up the read-more text view directly in the header on each call. The !! throws if it is
 * absent.
 */
package app.ui.header

import com.usercentrics.sdk.ui.components.UCTextView
import com.usercentrics.sdk.ui.components.header.UCHeader
import consent.layer.R

internal class ReadMoreLazy(val header: UCHeader) : () -> UCTextView {
    override fun invoke(): UCTextView = header.findViewById(R.id.ucHeaderReadMore)!!
}
