package model

import consent.ui.model.ConsentPreferences
import ui.layout.BannerOptions

/** The settings as the consent code keeps them: ids, version and language, categories and banner options. */
data class UiConfig(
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
)
