/*
 * Gathers the customization, language, link, branding, button, first-layer, label and second-layer
 * settings into one read-only object. Its fields are fixed at construction.
 */
package consent.layout

import customization.CustomizationSettings
import consent.settings.LanguageSettings
import consent.settings.LinkConfig
import consent.settings.PoweredByConfig

internal class Layout(
    val customization: CustomizationSettings,
    val language: LanguageSettings,
    val links: LinkConfig,
    val poweredBy: PoweredByConfig,
    val buttons: Buttons,
    val firstLayer: FirstLayerOptions,
    val labels: Labels,
    val secondLayer: LayerTabs
)
