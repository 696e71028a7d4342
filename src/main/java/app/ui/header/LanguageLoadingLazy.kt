package app.ui.header

import android.widget.ProgressBar
import com.usercentrics.sdk.ui.components.header.UCHeader
import consent.layer.R

/**
 * Searched inside the view returned by UCHeader.inflatedStubView, not directly in the header.
 */
internal class LanguageLoadingLazy(val header: UCHeader) : () -> ProgressBar {
    override fun invoke(): ProgressBar {
        return header.inflatedStubView.findViewById(R.id.ucHeaderLanguageLoading)!!
    }
}
