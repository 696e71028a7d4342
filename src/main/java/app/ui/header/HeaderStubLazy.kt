/*
 * Returns the header's ViewStub found by id on every call. The !! throws NullPointerException if
 * it is absent.
 */
package app.ui.header

import android.view.ViewStub
import com.usercentrics.sdk.ui.components.header.UCHeader
import consent.layer.R

internal class HeaderStubLazy(val header: UCHeader) : () -> ViewStub {
    override fun invoke(): ViewStub = header.findViewById(R.id.ucHeaderStub)!!
}
