package model

import consent.ui.model.ConsentPreferences
import consent.layout.Layout
import consent.ui.model.UiSettings
import ui.layout.BannerOptions
import ui.layout.LayoutConfig

/** The settings as the consent code keeps them: ids, version and language, categories and banner options. */
internal data class UiConfig(
    val settingsId: String = "",
    val controllerId: String = "",
    val version: String = "",
    val language: String = "",
    val categories: List<ServiceCategory> = emptyList(),
    val tcfEnabled: Boolean = false,
    val ccpaEnabled: Boolean = false,
    val customizable: Boolean = false,
    val banner: BannerOptions? = null,
    val consentPreferences: ConsentPreferences? = null,
    val loaded: Boolean = false,
    /** What mapping.SettingsMapper adds: the GDPR defaults, version parts and the CCPA and TCF layouts. */
    val defaultConsents: ConsentDefaults? = null,
    val consentConfig: LayoutConfig? = null,
    val versionOrdinal: List<Int> = emptyList(),
    val uiConfig: UiSettings? = null,
    val ccpaConfig: Layout? = null,
)

/** The settings' identity and switches, as the store hands them on. */
data class SettingsData(
    val settingsId: String,
    val version: String,
    val language: String,
    val tcfEnabled: Boolean,
    val ccpaEnabled: Boolean,
    val customizable: Boolean,
)
