/*
 * A singleton supplier that returns ThemeManager.getInstance() each time and keeps no copy itself.
 */
package app.ui.header

import app.theme.ThemeManager

internal object DefaultThemeLazy : () -> ThemeManager {
    override fun invoke(): ThemeManager = ThemeManager.getInstance()
}
