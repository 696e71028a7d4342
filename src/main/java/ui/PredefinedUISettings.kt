/*
 * Supplies the banner's default UI and its button flag through getters.
 */
package ui

/** The banner's settings as the view model reads them. */
interface PredefinedUISettings {
    fun getDefaultUi(): PredefinedUi
    fun isButtonEnabled(): Boolean
}
