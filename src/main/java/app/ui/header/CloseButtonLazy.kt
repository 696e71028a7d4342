/*
 * A function object that looks up the header's close button by id on each call. The !! throws if
 * the button is absent.
 */
package app.ui.header

import com.usercentrics.sdk.ui.components.UCImageView
import com.usercentrics.sdk.ui.components.header.UCHeader
import consent.layer.R

internal class CloseButtonLazy(val header: UCHeader) : () -> UCImageView {
    override fun invoke(): UCImageView = header.findViewById(R.id.ucHeaderCloseButton)!!
}
