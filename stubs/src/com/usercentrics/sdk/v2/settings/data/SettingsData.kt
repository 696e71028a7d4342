// Stand-ins for the Usercentrics SDK's v2 settings models: the settings JSON a settings id serves
// (categories, service templates, banner defaults) and the services the aggregator builds from templates.
package com.usercentrics.sdk.v2.settings.data

import app.consent2.ConsentTemplate
import kotlinx.serialization.Serializable

@Serializable
data class UsercentricsSettings(
    val settingsId: String = "",
    val version: String = "",
    val language: String = "",
    val languagesAvailable: List<String> = emptyList(),
    /** Show the banner only to users located in the EU. */
    val displayOnlyForEU: Boolean = false,
    /** Seconds after a decision at which the banner is shown again; null never. */
    val reshowBanner: Int? = null,
    val categories: List<UsercentricsCategory>? = null,
    val servicesConsentTemplate: List<ServiceConsentTemplate> = emptyList(),
    val privacyPolicyUrl: String = "",
    /** The banner's texts. */
    val labels: UsercentricsLabels = UsercentricsLabels(),
    /** CCPA (opt-out) settings; when active they decide whether to ask instead of the GDPR rules. */
    val ccpa: CCPASettings? = null,
)

@Serializable
data class CCPASettings(
    val isActive: Boolean = false,
    val showOnPageLoad: Boolean = false,
    /** Seconds after a decision at which the banner is shown again; null never. */
    val reshowAfterSeconds: Int? = null,
)

@Serializable
data class UsercentricsLabels(
    val firstLayerTitle: String = "Privacy Settings",
    val bannerMessage: String = "",
    val btnAcceptAll: String = "Accept All",
    val btnDeny: String = "Deny",
    val btnMore: String = "More",
    val btnSave: String = "Save Settings",
    val secondLayerTitle: String = "Privacy Settings",
    val secondLayerDescription: String = "",
    val categories: String = "Categories",
    val services: String = "Services",
    val privacyPolicyLinkText: String = "Privacy Policy",
    val controllerIdTitle: String = "Controller ID",
    val copy: String = "Copy",
    val version: String = "Version",
)

@Serializable
data class UsercentricsCategory(
    val categorySlug: String,
    val label: String = "",
    val description: String = "",
    val isEssential: Boolean = false,
)

@Serializable
data class ServiceConsentTemplate(
    override val templateId: String,
    override val version: String = "",
    override val description: String = "",
    val categorySlug: String = "",
    val urls: List<String>? = null,
    val isHidden: Boolean? = null,
    val isDeactivated: Boolean? = null,
    val dataPurposeIds: List<String>? = null,
    val defaultConsentStatus: Boolean? = null,
    val subConsents: List<ServiceConsentTemplate> = emptyList(),
) : ConsentTemplate

@Serializable
data class UsercentricsService(
    val templateId: String,
    val version: String = "",
    val description: String = "",
    val dataProcessor: String = "",
    val categorySlug: String = "",
    val urls: List<String>? = null,
    val isHidden: Boolean? = null,
    val isDeactivated: Boolean? = null,
    val dataPurposeIds: List<String>? = null,
    val isEssential: Boolean = false,
    val subConsents: List<String> = emptyList(),
    val adminSettingsId: Int? = null,
    val defaultCategoryLabel: String = "",
    /** The details a service card shows. */
    val dataPurposes: List<String> = emptyList(),
    val legalBasisList: List<String> = emptyList(),
    val dataCollected: List<String> = emptyList(),
    val dataRecipients: List<String> = emptyList(),
    val technologiesUsed: List<String> = emptyList(),
    val retentionPeriodDescription: String = "",
    val processingCompanyAddress: String = "",
    val privacyPolicyURL: String = "",
    val optOutURL: String = "",
    /** Where the service's device-storage (cookie) disclosure is served. */
    val deviceStorageDisclosureUrl: String = "",
)

/** The settings' banner block (the SDK's obfuscated a_2); the banner options carry it, no member is read. */
class a_2

/** Where the banner's logo sits (the SDK's obfuscated b_2). */
enum class b_2 { LEFT, CENTER, RIGHT }

/** The settings' variant block handed to the UI settings (the SDK's obfuscated g_2); not read here. */
enum class g_2 { SERVICE }
