/*
 * Builds the UiConfig for the UI from the API settings, services and translations. transform is
 * the entry point. It builds the categories through CategoryMapper, then the consent layout, then
 * the TCF or CCPA layout depending on tcf2Enabled, and then adds defaults, version ordinals and
 * TCF preferences. The section builders (customizationSettings, languages, links, poweredBy,
 * controllerLabels and the two tab-label getters) are shared by toConsentConfig, toTcfConfig and
 * toCcpaConfig, so changing one changes every layout that calls it. Apart from shadeProvider the
 * mapper keeps no state, and each builder reads only its arguments.
 */
package mapping

import com.usercentrics.sdk.models.api.ApiSettingsVersion
import com.usercentrics.sdk.models.settings.LinkType
import com.usercentrics.sdk.models.settings.SettingsVersion
import com.usercentrics.sdk.v2.settings.data.TCF2Settings
import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings
import com.usercentrics.sdk.v2.settings.data.TCF2Scope
import com.usercentrics.sdk.v2.translation.data.LegalBasisLocalization

import consent.layout.Buttons
import consent.layout.FirstLayerOptions
import consent.layout.LayerDescription
import consent.layout.LayerTabs
import consent.layout.Labels
import consent.layout.Layout
import consent.layout.Tabs

import consent.ui.model.ButtonLabels
import consent.ui.model.ChangedPurposes
import consent.ui.model.TcfFirstLayer
import consent.ui.model.ResurfaceOptions
import consent.ui.model.TcfSecondLayer
import consent.ui.model.TcfDescription
import consent.ui.model.GeneralLabels
import consent.ui.model.LabelSet
import consent.ui.model.VendorLabels
import consent.ui.model.ConsentPreferences
import consent.ui.model.SecondLayerTabs
import consent.ui.model.ToggleLabels
import consent.ui.model.TcfUiConfig

import ui.color.ShadeProvider

import ui.layout.BannerOptions
import ui.layout.ButtonTexts
import ui.layout.FirstLayerContent
import ui.layout.LayoutConfig
import ui.layout.TabsHolder

import model.ColorScheme
import model.ButtonColors
import model.ConsentDefaults
import model.ContactLink
import model.ControllerInfo
import model.ControllerVersion
import model.CompanyDetails
import model.CookieLabels
import model.CustomizationSettings
import model.FontConfig
import model.LanguageSettings
import model.LinkConfig
import model.PoweredByConfig
import model.PolicyLink
import model.PrivacyLinks
import model.ServiceId
import model.ThemeColors
import model.UiConfig

import java.util.Locale

/**
 * Maps API settings and services into a UiConfig. shadeProvider turns a hex colour into the shade
 * set used for button fallbacks.
 */
internal class SettingsMapper(
    private val shadeProvider: ShadeProvider,
) : SettingsTransformer {

    /**
     * The TCF flag tcf2Enabled decides whether the TCF or the CCPA layout is built. The consent layout,
     * defaults and version data are filled either way.
     */
    override fun transform(
        apiSettings: UsercentricsSettings,
        apiServices: List<UsercentricsService>,
        translations: LegalBasisLocalization,
        controllerId: String?,
    ): UiConfig {
        // A new CategoryMapper is made on each call; it has no fields, so nothing carries over
        // between transforms.
        val categoryMapper = CategoryMapper()
        // Categories are built from settings, services and translations first. finalizeCategories
        // then runs on that built list.
        val categories = categoryMapper.finalizeCategories(
            categoryMapper.buildCategories(apiSettings, apiServices, translations)
        )
        // Built before the TCF or CCPA choice and regardless of tcf2Enabled, so settings with ccpa
        // but no secondLayer throw from here even when the TCF layout is wanted.
        val consentConfig = toConsentConfig(apiSettings)
        // The TCF layout needs both the TCF flag and a non-null tcf2, and the !! below depends on
        // this check. With the flag on but no tcf2, uiConfig ends up null.
        val tcfSettings = if (apiSettings.tcf2Enabled && apiSettings.tcf2 != null) {
            // toTcfConfig rebuilds its own customization, language, link and label sections, so
            // uiConfig and consentConfig hold separately built copies of the same data.
            toTcfConfig(translations, apiSettings, apiSettings.tcf2!!)
        } else {
            null
        }
        // The CCPA layout is built only when TCF is off, so uiConfig and ccpaConfig are never both
        // non-null. Both are null when TCF is on and tcf2 is missing.
        val ccpaSettings = if (!apiSettings.tcf2Enabled) toCcpaConfig(apiSettings) else null

        // tcfSettings here comes from tcf2 alone and ignores the TCF flag, so it can be present
        // while isTcfEnabled is false. uiConfig and ccpaConfig take the layouts chosen above.
        return UiConfig(
            categories = categories,
            defaultConsents = ConsentDefaults(apiSettings.displayOnlyForEU, apiSettings.reshowBanner),
            banner = toCcpaSettings(apiSettings),
            consentConfig = consentConfig,
            controllerId = if (controllerId.isNullOrBlank()) generateControllerId() else controllerId,
            settingsId = apiSettings.settingsId,
            tcfEnabled = apiSettings.tcf2Enabled,
            versionOrdinal = toVersionOrdinals(apiSettings.showInitialViewForVersionChange),
            consentPreferences = toTcfSettings(apiSettings),
            uiConfig = tcfSettings,
            ccpaConfig = ccpaSettings,
            version = apiSettings.version,
        )
    }

    // Treats an empty string like a missing value
    fun String?.nullIfEmpty(): String? = if (this.isNullOrEmpty()) null else this

    /**
     * Sources are mixed: button texts and first-layer content come from ccpa, while customization,
     * language, links, powered-by and controller labels are read from the top-level settings, and
     * the tab labels from secondLayer. Example: ccpa with showOnPageLoad false gives a first layer
     * with visible false, while the description's own visible flag comes separately from
     * firstLayerMobileDescriptionIsActive.
     */
    fun toConsentConfig(apiSettings: UsercentricsSettings): LayoutConfig? {
        // Without ccpa there is no consent layout at all, and none of the style, link or label
        // sections are built.
        val apiLayout = apiSettings.ccpa ?: return null

        // Every nested call rebuilds its section from apiSettings, and the button texts hold only
        // the save label and the opt-out notice label.
        return LayoutConfig(
            customization = customizationSettings(settings = apiSettings),
            language = languages(settings = apiSettings),
            links = links(settings = apiSettings),
            poweredBy = poweredBy(settings = apiSettings),
            buttons = ButtonTexts(
                save = apiLayout.btnSave,
                optOutNotice = apiLayout.optOutNoticeLabel,
            ),
            firstLayer = FirstLayerContent(
                layerDescription = LayerDescription(
                    visible = apiLayout.firstLayerMobileDescriptionIsActive,
                    text = apiLayout.firstLayerMobileDescription,
                    link = apiLayout.firstLayerDescription,
                ),
                title = apiLayout.firstLayerTitle,
                visible = apiLayout.showOnPageLoad,
            ),
            labels = controllerLabels(settings = apiSettings),
            secondLayer = TabsHolder(
                tabs = Tabs(
                    categories = getCategoriesTabLabel(apiSettings),
                    services = getServicesTabLabel(apiSettings),
                )
            ),
        )
    }

    /**
     * Each field falls back on its own. The three ColorScheme entries share borderRadiusLayer with
     * a default of 4, while the top-level borderRadius reads borderRadiusButton with a default of
     * 8. Example: a customization giving only primary "#112233" uses that hex for the primary
     * shade, the border background and the tag, the checked toggle track takes that shade's c2,
     * and everything else takes its fixed default.
     */
    fun customizationSettings(settings: UsercentricsSettings): CustomizationSettings {
        // A null customization, or a null color block, makes every value below take its fallback.
        val apiCustomization = settings.customization
        // nullIfEmpty makes an empty string fall back to the default just like null. This resolved
        // hex is reused below as the fallback for the border background and the tag, so those
        // follow the primary colour.
        val primaryHex = apiCustomization?.color?.primary.nullIfEmpty() ?: "#0045A5"
        // The shade set is built from the resolved hex, so when no primary colour is given the
        // default is shaded; its c2 is the fallback for the checked toggle track.
        val primary = shadeProvider.shade(primaryHex)
        // The text colour, or its default, is shaded the same way; c2 and c80 of this set are the
        // fallbacks for the unchecked and disabled toggle tracks.
        val constant = shadeProvider.shade(apiCustomization?.color?.text.nullIfEmpty() ?: "#303030")

        // fontText is the one colour read without nullIfEmpty, so an empty linkIcon stays ""
        // rather than "#333333". fontScale converts overlayOpacity inside runCatching, so a
        // missing value or a conversion that throws gives 1.0. A missing font family becomes ""
        // and a missing size becomes 14, and url stays null when logoUrl is null.
        return CustomizationSettings(
            theme = ThemeColors(
                primary = primary,
                constant = constant,
                border = ColorScheme(
                    text = apiCustomization?.color?.acceptBtnText.nullIfEmpty() ?: "#FFFFFF",
                    background = apiCustomization?.color?.acceptBtnBackground.nullIfEmpty() ?: primaryHex,
                    radius = apiCustomization?.borderRadiusLayer ?: 4,
                ),
                card = ColorScheme(
                    text = apiCustomization?.color?.denyBtnText.nullIfEmpty() ?: "#595959",
                    background = apiCustomization?.color?.denyBtnBackground.nullIfEmpty() ?: "#F5F5F5",
                    radius = apiCustomization?.borderRadiusLayer ?: 4,
                ),
                cardAlt = ColorScheme(
                    text = apiCustomization?.color?.saveBtnText.nullIfEmpty() ?: "#595959",
                    background = apiCustomization?.color?.saveBtnBackground.nullIfEmpty() ?: "#F5F5F5",
                    radius = apiCustomization?.borderRadiusLayer ?: 4,
                ),
                button = ButtonColors(
                    checkedTrack = apiCustomization?.color?.toggleActiveBackground.nullIfEmpty() ?: primary.c2,
                    uncheckedTrack = apiCustomization?.color?.toggleInactiveBackground.nullIfEmpty() ?: constant.c2,
                    disabledTrack = apiCustomization?.color?.toggleDisabledBackground.nullIfEmpty() ?: constant.c80,
                    checkedThumb = apiCustomization?.color?.toggleActiveIcon.nullIfEmpty() ?: "#FFFFFF",
                    uncheckedThumb = apiCustomization?.color?.toggleInactiveIcon.nullIfEmpty() ?: "#FFFFFF",
                    disabledThumb = apiCustomization?.color?.toggleDisabledIcon.nullIfEmpty() ?: "#FFFFFF",
                ),
                link = apiCustomization?.color?.layerBackground.nullIfEmpty() ?: "#FFFFFF",
                linkHover = apiCustomization?.color?.linkFont.nullIfEmpty() ?: "#303030",
                tag = apiCustomization?.color?.secondLayerTab.nullIfEmpty() ?: primaryHex,
                fontText = (apiCustomization?.color?.linkIcon ?: "#333333"),
                fontScale = runCatching { apiCustomization?.overlayOpacity?.toDouble() }.getOrNull() ?: 1.0,
            ),
            font = FontConfig(
                family = apiCustomization?.font?.family.nullIfEmpty() ?: "",
                size = apiCustomization?.font?.size ?: 14,
            ),
            url = apiCustomization?.logoUrl,
            borderRadius = apiCustomization?.borderRadiusButton ?: 8,
        )
    }

    /**
     * Both links are typed URL. Labels come from settings.labels and urls from the top-level
     * fields, copied as given with no emptiness check.
     */
    fun links(settings: UsercentricsSettings): LinkConfig {
        return LinkConfig(
            privacyPolicy = PolicyLink(
                label = settings.labels.privacyPolicyLinkText,
                url = settings.privacyPolicyUrl,
                type = LinkType.URL,
            ),
            imprint = PolicyLink(
                label = settings.labels.imprintLinkText,
                url = settings.imprintUrl,
                type = LinkType.URL,
            ),

        )
    }

    /**
     * Languages are sorted by value through ServiceIdComparator, so the API order is not kept, and
     * duplicates stay. The selected language wraps settings.language as it is and is not checked
     * against the available list.
     */
    fun languages(settings: UsercentricsSettings): LanguageSettings {
        return LanguageSettings(
            languages = settings.languagesAvailable.map { ServiceId(value = it) }.sortedWith(ServiceIdComparator()),
            selectedLanguage = settings.language.let { ServiceId(value = it) },
        )
    }

    /** The CCPA banner options (reshow timeout, show on the first visit); null without CCPA settings. */
    fun toCcpaSettings(settings: UsercentricsSettings): BannerOptions? {
        val ccpa = settings.ccpa ?: return null
        // The four other BannerOptions arguments are always null here.
        return BannerOptions(null, null, null, ccpa.reshowAfterSeconds, null, ccpa.showOnPageLoad)
    }

    /**
     * Only the logo url comes from settings; both label texts are fixed literals, so they read the
     * same whatever language the settings are in.
     */
    fun poweredBy(settings: UsercentricsSettings): PoweredByConfig {
        return PoweredByConfig(
            logoUrl = settings.poweredByLogoUrl,
            labelText = "Powered by",
            labelLink = "Usercentrics Consent Management",
        )
    }

    /**
     * When tcf2 is missing, every resurface flag is false.
     */
    fun tcfFlags(settings: UsercentricsSettings): ResurfaceOptions {
        // toTcfSettings calls this with the whole settings, so tcf2 is read again here instead of
        // reusing the value already checked there.
        return ResurfaceOptions(
            onPurposeChange = settings.tcf2?.resurfacePurposeChanged ?: false,
            onVendorAdded = settings.tcf2?.resurfaceVendorAdded ?: false,
            onPeriodEnded = settings.tcf2?.resurfacePeriodEnded ?: false,
            onPolicyChange = settings.tcf2?.resurfaceIABLegalBasisChanged ?: false,
        )
    }

    // Unknown version names map to -1
    fun toVersionOrdinals(versions: List<String>): List<Int> {
        // Example: ["minor", "Patch", "x"] gives [SettingsVersion.MINOR.ordinal, -1, -1]. The
        // numbers are SettingsVersion ordinals while the match uses ApiSettingsVersion names, so
        // reordering SettingsVersion changes the output.
        return versions.map { version ->
            when (version) {
                // The names are lowercased with Locale.ROOT so the match does not depend on the
                // device locale. Matching is case-sensitive: "major" maps to MAJOR's ordinal, but
                // "MAJOR" gives -1. The output keeps the input's length and order.
                ApiSettingsVersion.MAJOR.name.lowercase(Locale.ROOT) -> SettingsVersion.MAJOR.ordinal
                ApiSettingsVersion.MINOR.name.lowercase(Locale.ROOT) -> SettingsVersion.MINOR.ordinal
                ApiSettingsVersion.PATCH.name.lowercase(Locale.ROOT) -> SettingsVersion.PATCH.ordinal
                else -> -1
            }
        }
    }

    /**
     * resurfaceEnabled is false only when both hide-toggle flags are set, so firstLayerHideToggles
     * true and secondLayerHideToggles false give true.
     */
    fun toTcfSettings(settings: UsercentricsSettings): ConsentPreferences? {
        // Returns null only when tcf2 is missing. Absent changed-purpose lists become empty lists
        // rather than null.
        val tcfSettings = settings.tcf2 ?: return null

        // allowSelectAll is true only for scope SERVICE; the cmp, country, stack and vendor values
        // are copied without checks.
        return ConsentPreferences(
            changedPurposes = ChangedPurposes(
                purposes = tcfSettings.changedPurposes?.purposes ?: emptyList(),
                legitimateInterestPurposes = tcfSettings.changedPurposes?.legIntPurposes ?: emptyList(),
            ),
            cmpId = tcfSettings.cmpId,
            cmpVersion = tcfSettings.cmpVersion,
            disabledSpecialFeatures = tcfSettings.disabledSpecialFeatures,
            showDetails = tcfSettings.gdprApplies,
            acceptOnClose = tcfSettings.hideLegitimateInterestToggles,
            publisherCountryCode = tcfSettings.publisherCountryCode,
            vendorSearchEnabled = tcfSettings.purposeOneTreatment,
            stackIds = tcfSettings.selectedStacks,
            vendorIds = tcfSettings.selectedVendorIds,
            resurfaceEnabled = !tcfSettings.firstLayerHideToggles || !tcfSettings.secondLayerHideToggles,
            allowSelectAll = tcfSettings.scope == TCF2Scope.SERVICE,
            resurfaceOptions = tcfFlags(settings, ),
        )
    }

    /**
     * Every value is copied from settings.labels with no fallback, except legalInfoDescription,
     * which is the fixed text "Controller ID". toConsentConfig, toCcpaConfig and toTcfConfig (as
     * nonTCFLabels) all call this, so a change here shows in each layout.
     */
    fun controllerLabels(settings: UsercentricsSettings): Labels {
        return Labels(
            general = ControllerInfo(
                name = settings.labels.name,
                imprint = settings.labels.imprint,
                legalInfoDescription = "Controller ID",
                styleText = settings.labels.styleText,
                styleCompanyName = settings.labels.styleCompanyName,
                legal = settings.labels.legal,
                legalImprint = settings.labels.legalImprint,
                usercentrics = settings.labels.btnAcceptAll,
                dataProtectionOfficer = settings.labels.btnDeny,
            ),
            service = CompanyDetails(
                controller = ContactLink(
                    name = settings.labels.controllerName,
                    email = settings.labels.controllerEmail,
                ),
                controllerVersion = ControllerVersion(
                    id = settings.labels.controllerVersionId,
                    link = settings.labels.controllerVersionLink,
                ),
                representative = ContactLink(
                    name = settings.labels.representativeName,
                    email = settings.labels.representativeEmail,
                ),
                representativeVersion = settings.labels.representativeVersion,
                dataProtectionOfficer = settings.labels.dataProtectionOfficer,
                contact = ContactLink(
                    name = settings.labels.contactName,
                    email = settings.labels.contactEmail,
                ),
                techContact = ContactLink(
                    name = settings.labels.techContactName,
                    email = settings.labels.techContactEmail,
                ),
                addressName = settings.labels.addressName,
                address = settings.labels.address,
                addressLink = ContactLink(
                    name = settings.labels.addressLinkName,
                    email = settings.labels.addressLinkEmail,
                ),
                sections = PrivacyLinks(
                    id = settings.labels.sectionId,
                    services = settings.labels.sectionServices,
                    settings = settings.labels.sectionSettings,
                    vendors = settings.labels.sectionVendors,
                ),
            ),
        )
    }

    /**
     * Most fields are copied, with no fallback, from the tcfSettings property named on the right
     * of each argument. logoPosition is the only first-layer value taken from settings.firstLayer,
     * and it is null without it. Language, links, powered-by, customization and the non-TCF labels
     * are rebuilt from settings through the shared helpers. translations is read only for the
     * cookieStorage and cookieRefresh aria labels, where a missing key gives "". labelsPurposes is
     * used twice, in the general labels and in the cookie labels.
     */
    fun toTcfConfig(
        translations: LegalBasisLocalization,
        settings: UsercentricsSettings,
        tcfSettings: TCF2Settings,
    ): TcfUiConfig {
        return TcfUiConfig(
            firstLayer = TcfFirstLayer(
                settingsId = tcfSettings.appLayerNoteResurface,
                tcfFirstLayerDescription = TcfDescription(
                    text = tcfSettings.firstLayerAdditionalInfo,
                    learnMoreLink = tcfSettings.firstLayerDescription,
                    additionalInfo = tcfSettings.firstLayerNoteResurface,
                ),
                showDescription = tcfSettings.hideNonIabOnFirstLayer,
                closeButtonVisible = tcfSettings.firstLayerHideButtonDeny,
                showLogo = tcfSettings.firstLayerHideToggles,
                hideBadge = tcfSettings.firstLayerShowDescriptions,
                title = tcfSettings.firstLayerTitle,
                logoPosition = settings.firstLayer?.logoPosition,
            ),
            secondLayer = TcfSecondLayer(
                sectionId = tcfSettings.secondLayerDescription,
                title = tcfSettings.secondLayerTitle,
                showBackButton = tcfSettings.secondLayerHideButtonDeny,

                consentTypeSettings = tcfSettings.hideLegitimateInterestToggles,

                configurationSettings = tcfSettings.secondLayerHideToggles,
                googleSettings = tcfSettings.vendorToggleAll,
                tabs = SecondLayerTabs(
                    purposes = tcfSettings.tabsPurposeLabel,
                    vendors = tcfSettings.tabsVendorsLabel,
                ),
            ),
            language = languages(settings),
            links = links(settings),
            poweredBy = poweredBy(settings),
            customization = customizationSettings(settings),
            settings = tcfSettings.scope,
            toggles = ToggleLabels(
                consent = tcfSettings.togglesConsentToggleLabel,
                legitimateInterest = tcfSettings.togglesLegIntToggleLabel,
            ),
            buttons = ButtonLabels(
                acceptAll = tcfSettings.buttonsAcceptAllLabel,
                denyAll = tcfSettings.buttonsDenyAllLabel,
                save = tcfSettings.buttonsSaveLabel,
                manageSettings = tcfSettings.linksManageSettingsLabel,
                showVendorTab = tcfSettings.linksVendorListLinkLabel,
            ),
            labels = LabelSet(
                general = GeneralLabels(
                    features = tcfSettings.labelsFeatures,
                    iabVendors = tcfSettings.labelsIabVendors,
                    nonIabPurposes = tcfSettings.labelsNonIabPurposes,
                    nonIabVendors = tcfSettings.labelsNonIabVendors,
                    purposes = tcfSettings.labelsPurposes,
                ),
                nonTCFLabels = controllerLabels(settings),
                vendor = VendorLabels(
                    features = tcfSettings.vendorFeatures,
                    legitimateInterest = tcfSettings.vendorLegitimateInterestPurposes,
                    purposes = tcfSettings.vendorPurpose,
                    specialFeatures = tcfSettings.vendorSpecialFeatures,
                    specialPurposes = tcfSettings.vendorSpecialPurposes,
                ),
                cookieInformation = CookieLabels(
                    anyDomain = settings.labels.anyDomain,
                    day = settings.labels.day,
                    days = settings.labels.days,
                    domain = settings.labels.domain,
                    duration = settings.labels.duration,
                    error = settings.labels.error,
                    hour = settings.labels.hour,
                    hours = settings.labels.hours,
                    identifier = settings.labels.identifier,
                    loading = settings.labels.loading,

                    maximumAge = settings.labels.maximumAge,
                    minute = settings.labels.minute,
                    minutes = settings.labels.minutes,
                    month = settings.labels.month,
                    months = settings.labels.months,
                    multipleDomains = settings.labels.multipleDomains,
                    no = settings.labels.no,
                    nonCookieStorage = settings.labels.nonCookieStorage,
                    second = settings.labels.second,
                    seconds = settings.labels.seconds,
                    session = settings.labels.session,
                    title = settings.labels.storageInformationTitle,
                    titleDetailed = settings.labels.storageInformationTitleDetailed,
                    tryAgain = settings.labels.tryAgain,
                    type = settings.labels.type,
                    year = settings.labels.year,
                    years = settings.labels.years,
                    yes = settings.labels.yes,
                    storageInformationDescription = settings.labels.storageInformationDescription,
                    cookieStorage = translations.labelsAria["cookieStorage"].orEmpty(),
                    cookieRefresh = translations.labelsAria["cookieRefresh"].orEmpty(),
                    purposes = tcfSettings.labelsPurposes,
                    ),
                ),
        )
    }

    /**
     * Unlike toConsentConfig, this never reads ccpa. The buttons are the accept-all, deny and save
     * labels in that positional order, the description comes from the top-level banner fields and
     * the title from settings.labels. showLogo, closeIcon and logoPosition are null when
     * firstLayer is missing, while the tab labels still need secondLayer.
     */
    fun toCcpaConfig(settings: UsercentricsSettings): Layout {
        return Layout(
            buttons = Buttons(settings.labels.btnAcceptAll, settings.labels.btnDeny, settings.labels.btnSave),
            customization = customizationSettings(settings),
            firstLayer = FirstLayerOptions(
                LayerDescription(
                    visible = settings.bannerMobileDescriptionIsActive,
                    text = settings.bannerMobileDescription,
                    link = settings.firstLayerDescriptionHtml,
                ),
                settings.labels.firstLayerTitle,
                settings.firstLayer?.showLogo,
                settings.firstLayer?.closeIcon,
                settings.firstLayer?.logoPosition,
            ),
            labels = controllerLabels(settings),
            language = languages(settings),
            links = links(settings),
            poweredBy = poweredBy(settings),
            secondLayer = LayerTabs(
                Tabs(
                    categories = getCategoriesTabLabel(settings),
                    services = getServicesTabLabel(settings),
                )
            ),
        )
    }

    /**
     * Requires secondLayer to be non-null and throws a NullPointerException otherwise. toCcpaConfig always
     * reaches this when TCF is off, and toConsentConfig reaches it whenever ccpa is present, so
     * transform needs secondLayer in those cases.
     */
    fun getCategoriesTabLabel(settings: UsercentricsSettings): String {
        // The label is returned as stored, with no trimming and no fallback for an empty value.
        return settings.secondLayer!!.tabsCategoriesLabel
    }

    /**
     * Same precondition as getCategoriesTabLabel: a null secondLayer throws instead of giving an empty
     * label.
     */
    fun getServicesTabLabel(settings: UsercentricsSettings): String {
        return settings.secondLayer!!.tabsServicesLabel
    }

}

/**
 * Orders ServiceId by value using compareValues.
 */
private class ServiceIdComparator : Comparator<ServiceId> {
    /**
     * compareValues uses the values' natural order and puts a null before any non-null value. For
     * string values such as "en" and "de", "de" sorts first, and the order is case-sensitive.
     */
    override fun compare(o1: ServiceId, o2: ServiceId): Int {
        return compareValues(o1.value, o2.value)
    }
}
