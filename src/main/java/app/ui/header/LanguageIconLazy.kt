package app.ui.header

import com.usercentrics.sdk.ui.components.UCImageView
import com.usercentrics.sdk.ui.components.header.UCHeader
import consent.layer.R

/**
 * Searched inside the view returned by UCHeader.inflatedStubView, not directly in the header.
 */
internal class LanguageIconLazy(val header: UCHeader) : () -> UCImageView {
    override fun invoke(): UCImageView {
        return header.inflatedStubView.findViewById(R.id.ucHeaderLanguageIcon)!!
    }
}
