package ui.layout

import consent.config.CustomizationSettings
import consent.config.LanguageSettings
import consent.config.LinkConfig
import consent.config.PoweredByConfig
import consent.layout.Labels

/**
 * Groups all layout inputs; every field is non-null, so each must exist first.
 */
class LayoutConfig(
    val customization: CustomizationSettings,
    val language: LanguageSettings,
    val links: LinkConfig,
    val poweredBy: PoweredByConfig,
    val buttons: ButtonTexts,
    val firstLayer: FirstLayerContent,
    val labels: Labels,
    val secondLayer: TabsHolder
)
