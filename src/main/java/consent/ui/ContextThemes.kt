/*
 * Wraps any context in a ContextThemeWrapper with AppTheme, so views built from the result resolve
 * the app's theme attributes.
 */
package consent.ui

import android.content.Context
import android.view.ContextThemeWrapper
import dk.jyllandsposten.finans.R

/** The banner's views need the app's Material theme whatever context they are built in. */
object ContextThemes {
    fun apply(context: Context): Context = ContextThemeWrapper(context, R.style.AppTheme)
}
