/*
 * Contract between the layered consent screen and its logic: the screen forwards link, button,
 * language, pending-change and back events, and receives page layouts with a navigation direction
 * through a single observer.
 */
package consent.layer

import com.usercentrics.sdk.models.settings.ButtonType
import settings.Labels
import settings.PolicyLink
import ui.PredefinedUISettings
import ui.PredefinedUi

internal interface LayerViewModel {
    fun handleLink(link: PolicyLink)
    fun handleButtonAction(type: ButtonType)
    fun selectLanguage(selectedLanguage: String)
    fun setPendingChanges(pending: Boolean)
    fun observeLayer(onUpdate: (PageLayout, NavigationDirection?) -> Unit)
    fun getLabels(): Labels
    fun getPredefinedUi(): PredefinedUISettings
    fun getDefaultUi(): PredefinedUi
    fun isLayerReady(): Boolean
    fun onBackPressed(): Boolean
}
