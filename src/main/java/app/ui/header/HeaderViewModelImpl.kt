package app.ui.header

import com.usercentrics.sdk.models.common.UsercentricsImage as Link
import com.usercentrics.sdk.models.settings.ButtonType
import com.usercentrics.sdk.v2.settings.data.LogoPosition
import app.settings.HeaderSettings
import settings.LanguageSettings
import settings.PolicyLink
import consent.layer.LayerViewModel

internal class HeaderViewModelImpl(
    private val headerSettings: HeaderSettings,
    private val predefinedUIViewModel: LayerViewModel
) : HeaderViewModel {

    /**
     * These getters read headerSettings on every access and keep no copy.
     */
    override val contentDescription: String
        get() = headerSettings.getContentDescription()
    override val language: LanguageSettings
        get() = headerSettings.getLanguage()
    override val title: String
        get() = headerSettings.getTitle()

    /**
     * Computed once on first access and then reused, so later settings changes are not seen. A
     * non-null getDefaultLanguage result takes precedence over the configured URL.
     */
    private val linkLazy = lazy {
        predefinedUIViewModel.getDefaultLanguage().logo ?: buildLink(headerSettings.getDefaultLinkUrl())
    }

    // Blank or missing URLs yield no link
    private fun buildLink(s: String?): Link? = if (!s.isNullOrBlank()) Link.ImageUrl(s) else null

    override fun getDescription(): String = headerSettings.getDescription()

    override fun getDefaultLink(): Link? {
        return linkLazy.value
    }

    /**
     * Read from the layer view model on every call, not from headerSettings.
     */
    override fun isButtonEnabled(): Boolean = predefinedUIViewModel.getPredefinedUi().isButtonEnabled()

    override fun getLinkSettings(): LogoPosition = headerSettings.getLinkSettings()

    override fun getLinks(): List<List<PolicyLink>> = headerSettings.getLinks()

    override fun isLayerVisible(): Boolean = predefinedUIViewModel.isLayerReady()
    override fun openLink(link: PolicyLink) {
        predefinedUIViewModel.handleLink(link)
    }

    /**
     * Both navigateBack and goBack call onBackPressed, so they have the same effect.
     */
    override fun navigateBack() {
        predefinedUIViewModel.onBackPressed()
    }

    override fun selectLanguage(selectedLanguage: String) {
        predefinedUIViewModel.selectLanguage(selectedLanguage)
    }

    override fun getSelectedLanguageName(): String {
        return predefinedUIViewModel.getLayerSettings().getLanguageSettings().getSelectedLanguageName()
    }

    /**
     * Only the accept-all and deny-all link types map to button actions.
     */
    override fun onLinkClicked(type: com.usercentrics.sdk.models.settings.LinkButtonType) {
        when (type) {
            com.usercentrics.sdk.models.settings.LinkButtonType.ACCEPT_ALL_LINK -> predefinedUIViewModel.handleButtonAction(ButtonType.ACCEPT_ALL)
            com.usercentrics.sdk.models.settings.LinkButtonType.DENY_ALL_LINK -> predefinedUIViewModel.handleButtonAction(ButtonType.DENY_ALL)
            else -> Unit // Nothing to do here
        }
    }

    override fun goBack() {
        predefinedUIViewModel.onBackPressed()
    }
}
