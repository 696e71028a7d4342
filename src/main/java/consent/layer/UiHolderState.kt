/*
 * Wraps the UI holder and UI application in nullable atomic references, so either can later be
 * swapped or cleared.
 */
package consent.layer

import consent.core.UiApplication
import java.util.concurrent.atomic.AtomicReference

class UiHolderState(
    uiHolder: PredefinedUIHolder, uiApplication: UiApplication
) {

    val uiHolderRef = AtomicReference<PredefinedUIHolder?>(uiHolder)
    val uiApplicationRef = AtomicReference<UiApplication?>(uiApplication)
}
