/*
 * Finds the header's content divider by id on every invocation and throws if it is missing.
 */
package app.ui.header

import android.view.View
import com.usercentrics.sdk.ui.components.header.UCHeader
import consent.layer.R

internal class ContentDividerLazy(val header: UCHeader) : () -> View {
    override fun invoke(): View = header.findViewById(R.id.ucHeaderContentDivider)!!
}
