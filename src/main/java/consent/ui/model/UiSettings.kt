/*
 * Gathers customization, language, links, powered-by, buttons, both layers, labels and toggles
 * into one read-only object.
 */
package consent.ui.model

import com.usercentrics.sdk.v2.settings.data.TCF2Scope
import customization.CustomizationSettings
import consent.settings.LanguageSettings
import consent.settings.LinkConfig
import consent.settings.PoweredByConfig

/**
 * All stored properties are non-null, so every part must exist before construction.
 */
class UiSettings(
    val customization: CustomizationSettings,
    val language: LanguageSettings,
    val links: LinkConfig,
    val poweredBy: PoweredByConfig,
    // Accepted but not kept.
    settings: TCF2Scope?,
    val buttons: ButtonLabels,
    val firstLayer: TcfFirstLayer,
    val labels: LabelSet,
    val secondLayer: TcfSecondLayer,
    val toggles: ToggleLabels

)
