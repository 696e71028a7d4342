/*
 * The contract the header UI uses to read its text, logo, links and language state. It also
 * forwards user actions, such as opening links, choosing a language and going back, to the layer
 * behind it.
 */
package app.ui.header

import com.usercentrics.sdk.models.common.UsercentricsImage
import com.usercentrics.sdk.v2.settings.data.LogoPosition
import settings.LanguageSettings
import settings.PolicyLink

internal interface HeaderViewModel {
    val contentDescription: String
    val language: LanguageSettings
    val title: String

    fun getDescription(): String

    /**
     * May return null, so callers must handle a header with no logo.
     */
    fun getLogo(): UsercentricsImage?

    fun isButtonEnabled(): Boolean
    fun getLogoPosition(): LogoPosition
    /**
     * Links come grouped as a list of rows. The implementation passes HeaderSettings.getLinks
     * through unchanged.
     */
    fun getLinks(): List<List<PolicyLink>>

    fun isLayerVisible(): Boolean

    fun openLink(link: PolicyLink)
    fun selectLanguage(selectedLanguage: String)
    fun getSelectedLanguageName(): String
    fun navigateBack()

    fun onLinkClicked(type: com.usercentrics.sdk.models.settings.LinkButtonType)
    /**
     * This has the same effect as navigateBack in the shown implementation.
     */
    fun goBack()
}
