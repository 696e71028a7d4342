/*
 * Narrows the UI application to what the CMP service needs: a Context and the app's Logger type.
 */
package app.core

import android.content.Context
import app.logging.Logger
import consent.core.UiApplication

/** What the CMP service gets from the SDK core: the application context and the log. */
interface CoreApplication : UiApplication {
    fun getContext(): Context
    override fun getLogger(): Logger
}
