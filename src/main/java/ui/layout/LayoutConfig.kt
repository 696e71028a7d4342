/*
 * Collects everything a layout needs: styling, language and link settings, texts and labels, plus
 * content for the first layer and the tabs of the second.
 */
package ui.layout

import customization.CustomizationSettings
import consent.settings.LanguageSettings
import consent.settings.LinkConfig
import consent.settings.PoweredByConfig
import consent.layout.Labels

internal class LayoutConfig(
    val customization: CustomizationSettings,
    val language: LanguageSettings,
    val links: LinkConfig,
    val poweredBy: PoweredByConfig,
    val buttons: ButtonTexts,
    val firstLayer: FirstLayerContent,
    val labels: Labels,
    val secondLayer: TabsHolder
)
