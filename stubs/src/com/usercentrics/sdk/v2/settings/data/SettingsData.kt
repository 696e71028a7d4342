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
    val imprintUrl: String = "",
    val tcf2Enabled: Boolean = false,
    val tcf2: TCF2Settings? = null,
    /** Which version parts ("major", "minor", "patch") show the banner again when they change. */
    val showInitialViewForVersionChange: List<String> = emptyList(),
    val bannerMobileDescriptionIsActive: Boolean = false,
    val bannerMobileDescription: String? = null,
    val firstLayerDescriptionHtml: String? = null,
    val poweredByLogoUrl: String? = null,
    val customization: UsercentricsCustomization? = null,
    val firstLayer: FirstLayerSettings? = null,
    val secondLayer: SecondLayerSettings? = SecondLayerSettings(),
)

/** The banner's colours, font, logo and corner radii. */
@Serializable
data class UsercentricsCustomization(
    val borderRadiusLayer: Int? = null,
    val borderRadiusButton: Int? = null,
    val color: CustomizationColor? = null,
    val font: CustomizationFont? = null,
    val logoUrl: String? = null,
    val overlayOpacity: String? = null,
)

/** Hex colours; null or empty keeps the default. */
@Serializable
data class CustomizationColor(
    val acceptBtnBackground: String? = null,
    val acceptBtnText: String? = null,
    val denyBtnBackground: String? = null,
    val denyBtnText: String? = null,
    val layerBackground: String? = null,
    val linkFont: String? = null,
    val linkIcon: String? = null,
    val primary: String? = null,
    val saveBtnBackground: String? = null,
    val saveBtnText: String? = null,
    val secondLayerTab: String? = null,
    val text: String? = null,
    val toggleActiveBackground: String? = null,
    val toggleActiveIcon: String? = null,
    val toggleDisabledBackground: String? = null,
    val toggleDisabledIcon: String? = null,
    val toggleInactiveBackground: String? = null,
    val toggleInactiveIcon: String? = null,
)

@Serializable
data class CustomizationFont(val family: String? = null, val size: Int? = null)

@Serializable
data class FirstLayerSettings(val showLogo: Boolean? = null, val closeIcon: Boolean? = null, val logoPosition: LogoPosition? = null)

@Serializable
data class SecondLayerSettings(val tabsCategoriesLabel: String = "Categories", val tabsServicesLabel: String = "Services")

/** The IAB TCF 2 part of the settings: texts of the TCF layers, CMP ids, vendors and stacks chosen, resurface rules. */
@Serializable
data class TCF2Settings(
    val appLayerNoteResurface: String? = null,
    val buttonsAcceptAllLabel: String = "Accept All",
    val buttonsDenyAllLabel: String = "Deny",
    val buttonsSaveLabel: String = "Save",
    val changedPurposes: TCF2ChangedPurposes? = null,
    val cmpId: Int = 0,
    val cmpVersion: Int = 0,
    val disabledSpecialFeatures: List<Int> = emptyList(),
    val firstLayerAdditionalInfo: String? = null,
    val firstLayerDescription: String? = null,
    val firstLayerHideButtonDeny: Boolean? = null,
    val firstLayerHideToggles: Boolean = false,
    val firstLayerNoteResurface: String? = null,
    val firstLayerShowDescriptions: Boolean = false,
    val firstLayerTitle: String = "",
    val gdprApplies: Boolean = true,
    val hideLegitimateInterestToggles: Boolean = false,
    val hideNonIabOnFirstLayer: Boolean = false,
    val labelsFeatures: String = "Features",
    val labelsIabVendors: String = "IAB vendors",
    val labelsNonIabPurposes: String = "Non-IAB purposes",
    val labelsNonIabVendors: String = "Non-IAB vendors",
    val labelsPurposes: String = "Purposes",
    val linksManageSettingsLabel: String = "Manage settings",
    val linksVendorListLinkLabel: String = "Vendor list",
    val publisherCountryCode: String = "",
    val purposeOneTreatment: Boolean = false,
    val resurfaceIABLegalBasisChanged: Boolean = false,
    val resurfacePeriodEnded: Boolean = false,
    val resurfacePurposeChanged: Boolean = false,
    val resurfaceVendorAdded: Boolean = false,
    val scope: TCF2Scope? = null,
    val secondLayerDescription: String? = null,
    val secondLayerHideButtonDeny: Boolean = false,
    val secondLayerHideToggles: Boolean = false,
    val secondLayerTitle: String = "",
    val selectedStacks: List<Int> = emptyList(),
    val selectedVendorIds: List<Int> = emptyList(),
    val tabsPurposeLabel: String = "Purposes",
    val tabsVendorsLabel: String = "Vendors",
    val togglesConsentToggleLabel: String = "Consent",
    val togglesLegIntToggleLabel: String = "Legitimate interest",
    val vendorFeatures: String = "Features",
    val vendorLegitimateInterestPurposes: String = "Legitimate interest purposes",
    val vendorPurpose: String = "Purposes",
    val vendorSpecialFeatures: String = "Special features",
    val vendorSpecialPurposes: String = "Special purposes",
    val vendorToggleAll: Boolean = false,
)

@Serializable
data class TCF2ChangedPurposes(val purposes: List<Int> = emptyList(), val legIntPurposes: List<Int> = emptyList())

@Serializable
data class CCPASettings(
    val isActive: Boolean = false,
    val showOnPageLoad: Boolean = false,
    /** Seconds after a decision at which the banner is shown again; null never. */
    val reshowAfterSeconds: Int? = null,
    val firstLayerMobileDescriptionIsActive: Boolean = false,
    val optOutNoticeLabel: String = "Do not sell my personal information",
    val firstLayerMobileDescription: String? = null,
    val firstLayerDescription: String? = null,
    val firstLayerTitle: String = "",
    val btnSave: String = "Save",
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
    /* The controller's and company's details, and the storage-information texts. */
    val name: String = "",
    val legal: String = "",
    val legalImprint: String = "",
    val sectionId: String = "",
    val controllerEmail: String = "",
    val controllerName: String = "",
    val representativeName: String = "",
    val representativeEmail: String = "",
    val representativeVersion: String = "",
    val styleText: String = "",
    val styleCompanyName: String = "",
    val imprint: String = "",
    val dataProtectionOfficer: String = "",
    val contactName: String = "",
    val contactEmail: String = "",
    val techContactEmail: String = "",
    val techContactName: String = "",
    val sectionServices: String = "",
    val controllerVersionId: String = "",
    val sectionSettings: String = "",
    val sectionVendors: String = "",
    val imprintLinkText: String = "",
    val addressName: String = "",
    val address: String = "",
    val addressLinkName: String = "",
    val addressLinkEmail: String = "",
    val controllerVersionLink: String = "",
    val anyDomain: String = "",
    val day: String = "",
    val days: String = "",
    val domain: String = "",
    val duration: String = "",
    val error: String = "",
    val hour: String = "",
    val hours: String = "",
    val identifier: String = "",
    val loading: String = "",
    val maximumAge: String = "",
    val minute: String = "",
    val minutes: String = "",
    val month: String = "",
    val months: String = "",
    val multipleDomains: String = "",
    val no: String = "",
    val nonCookieStorage: String = "",
    val second: String = "",
    val seconds: String = "",
    val session: String = "",
    val storageInformationTitle: String = "",
    val storageInformationTitleDetailed: String = "",
    val tryAgain: String = "",
    val type: String = "",
    val year: String = "",
    val years: String = "",
    val yes: String = "",
    val storageInformationDescription: String = "",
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
    /** Legal-basis keys, translated through LegalBasisLocalization.data. */
    val legalBasisList: List<String>? = null,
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
    val descriptionOfService: String? = null,
    val legalGround: String = "",
    val nameOfProcessingCompany: String = "",
    val processingCompany: String = "",
    val policyOfProcessorUrl: String = "",
    val retentionPeriodList: List<String> = emptyList(),
    val dataPurposesList: List<String> = emptyList(),
)

/** The settings' banner block; the banner options carry it, no member is read. */
class BannerSettings

/** Where the banner's logo sits. */
@Serializable
enum class LogoPosition { LEFT, CENTER, RIGHT }

/** The TCF 2 settings' scope; the UI settings are handed it too. */
@Serializable
enum class TCF2Scope { SERVICE }
