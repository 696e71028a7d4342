/*
 * Adapts HeaderSettings and LayerViewModel to the header contract. Text values and links are read
 * from HeaderSettings at every access. Readiness, button state and all user actions are delegated
 * to LayerViewModel. The logo is the only value computed once and kept, and both back methods call
 * the same LayerViewModel handler.
 */
package app.ui.header

import com.usercentrics.sdk.models.common.UsercentricsImage
import com.usercentrics.sdk.models.settings.ButtonType
import com.usercentrics.sdk.v2.settings.data.LogoPosition
import app.settings.HeaderSettings
import settings.LanguageSettings
import settings.PolicyLink
import consent.layer.LayerViewModel

internal class HeaderViewModelImpl(
    private val headerSettings: HeaderSettings,
    private val layerViewModel: LayerViewModel
) : HeaderViewModel {

    /**
     * These three getters query HeaderSettings on every read, so, unlike the logo, they reflect
     * the current settings.
     */
    override val contentDescription: String
        get() = headerSettings.getContentDescription()
    override val language: LanguageSettings
        get() = headerSettings.getLanguage()
    override val title: String
        get() = headerSettings.getTitle()

    /**
     * Computed once on first access and then reused, so later settings changes are not seen. A
     * non-null getDefaultUi logo takes precedence over the configured URL.
     */
    private val logoLazy = lazy {
        // Example: if getDefaultUi().logo is null and getDefaultLinkUrl() returns a non-blank URL,
        // the result is an ImageUrl for that URL. A blank URL yields null, and that null is also
        // kept for every later call.
        layerViewModel.getDefaultUi().logo ?: buildLogo(headerSettings.getDefaultLinkUrl())
    }

    // Blank or missing URLs yield no link
    private fun buildLogo(url: String?): UsercentricsImage? = if (!url.isNullOrBlank()) UsercentricsImage.ImageUrl(url) else null

    override fun getDescription(): String = headerSettings.getDescription()

    override fun getLogo(): UsercentricsImage? {
        return logoLazy.value
    }

    /**
     * Button availability comes from the layer's predefined UI, not from HeaderSettings.
     */
    override fun isButtonEnabled(): Boolean = layerViewModel.getPredefinedUi().isButtonEnabled()

    override fun getLogoPosition(): LogoPosition = headerSettings.getLinkSettings()

    override fun getLinks(): List<List<PolicyLink>> = headerSettings.getLinks()

    override fun isLayerVisible(): Boolean = layerViewModel.isLayerReady()
    override fun openLink(link: PolicyLink) {
        layerViewModel.handleLink(link)
    }

    override fun navigateBack() {
        layerViewModel.onBackPressed()
    }

    override fun selectLanguage(selectedLanguage: String) {
        layerViewModel.selectLanguage(selectedLanguage)
    }

    override fun getSelectedLanguageName(): String {
        // Read through the layer's labels on each call rather than stored here.
        return layerViewModel.getLabels().getLanguageSettings().getSelectedLanguageName()
    }

    override fun onLinkClicked(type: com.usercentrics.sdk.models.settings.LinkButtonType) {
        // Example: ACCEPT_ALL_LINK triggers ButtonType.ACCEPT_ALL and DENY_ALL_LINK triggers
        // ButtonType.DENY_ALL. No other link type reaches handleButtonAction.
        when (type) {
            com.usercentrics.sdk.models.settings.LinkButtonType.ACCEPT_ALL_LINK -> layerViewModel.handleButtonAction(ButtonType.ACCEPT_ALL)
            com.usercentrics.sdk.models.settings.LinkButtonType.DENY_ALL_LINK -> layerViewModel.handleButtonAction(ButtonType.DENY_ALL)
            else -> Unit // Nothing to do here
        }
    }

    /**
     * Identical to navigateBack: both entries end in LayerViewModel.onBackPressed.
     */
    override fun goBack() {
        layerViewModel.onBackPressed()
    }
}
