package mapping

import com.usercentrics.sdk.models.api.ApiSettingsVersion
import com.usercentrics.sdk.models.settings.c_2
import com.usercentrics.sdk.models.settings.e_2
import com.usercentrics.sdk.v2.settings.data.TCF2Settings
import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings
import com.usercentrics.sdk.v2.settings.data.g_2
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
import consent.ui.model.FirstLayer2
import consent.ui.model.ResurfaceOptions
import consent.ui.model.SecondLayer2
import consent.ui.model.TcfDescription
import consent.ui.model.GeneralLabels
import consent.ui.model.LabelSet
import consent.ui.model.VendorLabels
import consent.ui.model.ConsentPreferences
import consent.ui.model.SecondLayerTabs
import consent.ui.model.ToggleLabels
import consent.ui.model.TcfUiConfig

import ui.color.ShadeProvider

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
 * Maps API settings and services into a UiConfig. colorsMachine turns a hex colour into the shade
 * set used for button fallbacks.
 */
class SettingsMapper2(
    private val colorsMachine: ShadeProvider,
) : SettingsTransformer {

    /**
     * The TCF flag x() decides whether the TCF or the CCPA layout is built. The consent layout,
     * defaults and version data are filled either way.
     */
    override fun transform(
        apiSettings: UsercentricsSettings,
        apiServices: List<UsercentricsService>,
        translations: LegalBasisLocalization,
        controllerId: String?,
    ): UiConfig {
        val categoryMapper = CategoryMapper()
        // Categories are built from settings, services and translations first. finalizeCategories
        // then runs on that built list.
        val categories = categoryMapper.finalizeCategories(
            categoryMapper.buildCategories(apiSettings, apiServices, translations)
        )
        val consentConfig = toConsentConfig(apiSettings)
        // The TCF layout needs both the TCF flag and a non-null w(), and the !! below depends on
        // this check. With the flag on but no w(), uiConfig ends up null.
        val tcfSettings = if (apiSettings.x() && apiSettings.w() != null) {
            toTcfConfig(translations, apiSettings, apiSettings.w()!!)
        } else {
            null
        }
        // The CCPA layout is built only when TCF is off, so uiConfig and ccpaConfig are never both
        // non-null. Both are null when TCF is on and w() is missing.
        val ccpaSettings = if (!apiSettings.x()) toCcpaConfig(apiSettings) else null

        // tcfSettings here comes from w() alone and ignores the TCF flag, so it can be present
        // while isTcfEnabled is false. uiConfig and ccpaConfig take the layouts chosen above.
        return UiConfig(
            categories = categories,
            defaultConsents = ConsentDefaults(apiSettings.j(), apiSettings.s()),
            ccpaSettings = toCcpaSettings(apiSettings),
            consentConfig = consentConfig,
            controllerId = if (controllerId.isNullOrBlank()) generateControllerId() else controllerId,
            settingsId = apiSettings.u(),
            isTcfEnabled = apiSettings.x(),
            versionOrdinal = toVersionOrdinals(apiSettings.v()),
            tcfSettings = toTcfSettings(apiSettings),
            uiConfig = tcfSettings,
            ccpaConfig = ccpaSettings,
            dataProtectionOfficerEmail = apiSettings.y(),
        )
    }

    // Treats an empty string like a missing value
    fun String?.nullIfEmpty(): String? = if (this.isNullOrEmpty()) null else this

    fun toConsentConfig(apiSettings: UsercentricsSettings): LayoutConfig? {
        // Without g() there is no consent layout at all, and none of the style, link or label
        // sections are built.
        val apiLayout = apiSettings.g() ?: return null

        return LayoutConfig(
            style = customizationSettings(settings = apiSettings),
            services = services(settings = apiSettings),
            links = links(settings = apiSettings),
            poweredBy = poweredBy(settings = apiSettings),
            buttons = ButtonTexts(
                save = apiLayout.h(),
                accept = apiLayout.b(),
            ),
            firstLayer = FirstLayerContent(
                description = LayerDescription(
                    main = apiLayout.a(),
                    fullDescription = apiLayout.d(),
                    showFullDescription = apiLayout.e(),
                ),
                app = apiLayout.f(),
                kids = apiLayout.c(),
            ),
            labels = controllerLabels(settings = apiSettings),
            tabs = TabsHolder(
                tabs = Tabs(
                    tab1 = getSecondLayerHeading(apiSettings),
                    tab2 = getSecondLayerDescription(apiSettings),
                )
            ),
        )
    }

    fun customizationSettings(settings: UsercentricsSettings): CustomizationSettings {
        val apiCustomization = settings.i()
        // nullIfEmpty makes an empty string fall back to the default just like null. This resolved
        // hex is reused below as the fallback for the border background and the tag, so those
        // follow the primary colour.
        val primaryHex = apiCustomization?.c()?.h().nullIfEmpty() ?: "#0045A5"
        val primary = colorsMachine.shade(primaryHex)
        val constant = colorsMachine.shade(apiCustomization?.c()?.l().nullIfEmpty() ?: "#303030")

        return CustomizationSettings(
            theme = ThemeColors(
                primary = primary,
                constant = constant,
                border = ColorScheme(
                    text = apiCustomization?.c()?.b().nullIfEmpty() ?: "#FFFFFF",
                    background = apiCustomization?.c()?.a().nullIfEmpty() ?: primaryHex,
                    radius = apiCustomization?.a() ?: 4,
                ),
                card = ColorScheme(
                    text = apiCustomization?.c()?.d().nullIfEmpty() ?: "#595959",
                    background = apiCustomization?.c()?.c().nullIfEmpty() ?: "#F5F5F5",
                    radius = apiCustomization?.a() ?: 4,
                ),
                cardAlt = ColorScheme(
                    text = apiCustomization?.c()?.j().nullIfEmpty() ?: "#595959",
                    background = apiCustomization?.c()?.i().nullIfEmpty() ?: "#F5F5F5",
                    radius = apiCustomization?.a() ?: 4,
                ),
                button = ButtonColors(
                    bg = apiCustomization?.c()?.m().nullIfEmpty() ?: primary.d(),
                    bgAlt = apiCustomization?.c()?.q().nullIfEmpty() ?: constant.d(),
                    bgAltBorder = apiCustomization?.c()?.o().nullIfEmpty() ?: constant.b(),
                    text = apiCustomization?.c()?.n().nullIfEmpty() ?: "#FFFFFF",
                    textAlt = apiCustomization?.c()?.r().nullIfEmpty() ?: "#FFFFFF",
                    textAltBorder = apiCustomization?.c()?.p().nullIfEmpty() ?: "#FFFFFF",
                ),
                link = apiCustomization?.c()?.e().nullIfEmpty() ?: "#FFFFFF",
                linkHover = apiCustomization?.c()?.f().nullIfEmpty() ?: "#303030",
                tag = apiCustomization?.c()?.k().nullIfEmpty() ?: primaryHex,
                fontText = (apiCustomization?.c()?.g() ?: "#333333"),
                fontScale = runCatching { apiCustomization?.f()?.toDouble() }.getOrNull() ?: 1.0,
            ),
            font = FontConfig(
                family = apiCustomization?.d()?.a().nullIfEmpty() ?: "",
                size = apiCustomization?.d()?.b() ?: 14,
            ),
            url = apiCustomization?.e(),
            borderRadius = apiCustomization?.b() ?: 8,
        )
    }

    fun links(settings: UsercentricsSettings): LinkConfig {
        return LinkConfig(
            legalPrivacy = PolicyLink(
                title = settings.o().C(),
                url = settings.m(),
                type = c_2.URL,
            ),
            legalImprint = PolicyLink(
                title = settings.o().T(),
                url = settings.r(),
                type = c_2.URL,
            ),

        )
    }

    fun services(settings: UsercentricsSettings): LanguageSettings {
        return LanguageSettings(
            services = settings.q().map { ServiceId(value = it) }.sortedWith(ServiceIdComparator()),
            psId = settings.p().let { ServiceId(value = it) },
        )
    }

    fun poweredBy(settings: UsercentricsSettings): PoweredByConfig {
        return PoweredByConfig(
            logoUrl = settings.k(),
            labelText = "Powered by",
            labelLink = "Usercentrics Consent Management",
        )
    }

    /**
     * When w() is missing, every resurface flag is false.
     */
    fun tcfFlags(settings: UsercentricsSettings): ResurfaceOptions {
        return ResurfaceOptions(
            addedVendors = settings.w()?.B() ?: false,
            vendorList = settings.w()?.E() ?: false,
            switchedPurposes = settings.w()?.D() ?: false,
            policyUpdated = settings.w()?.C() ?: false,
        )
    }

    // Unknown version names map to -1
    fun toVersionOrdinals(versions: List<String>): List<Int> {
        return versions.map { version ->
            when (version) {
                // The names are lowercased with Locale.ROOT so the match does not depend on the
                // device locale. Matching is case-sensitive: "major" maps to MAJOR's ordinal, but
                // "MAJOR" gives -1. The output keeps the input's length and order.
                ApiSettingsVersion.MAJOR.name.lowercase(Locale.ROOT) -> e_2.MAJOR.ordinal
                ApiSettingsVersion.MINOR.name.lowercase(Locale.ROOT) -> e_2.MINOR.ordinal
                ApiSettingsVersion.PATCH.name.lowercase(Locale.ROOT) -> e_2.PATCH.ordinal
                else -> -1
            }
        }
    }

    fun toTcfSettings(settings: UsercentricsSettings): ConsentPreferences? {
        // Returns null only when w() is missing. Absent changed-purpose lists become empty lists
        // rather than null.
        val tcfSettings = settings.w() ?: return null

        return ConsentPreferences(
            changedPurposes = ChangedPurposes(
                accepted = tcfSettings.e()?.a() ?: emptyList(),
                rejected = tcfSettings.e()?.b() ?: emptyList(),
            ),
            temporaryId = tcfSettings.f(),
            privacyMode = tcfSettings.g(),
            gvlSpecificationVersion = tcfSettings.h(),
            policyVersion = tcfSettings.p(),
            agreementId = tcfSettings.q(),
            agreementDate = tcfSettings.z(),
            agreementACL =  tcfSettings.A(),
            policyRestriction = tcfSettings.K(),
            purposeRestriction = tcfSettings.L(),
            isImplicitConsent = !tcfSettings.l() || !tcfSettings.I(),
            isServiceSpecific = tcfSettings.F() == g_2.SERVICE,
            resurface = tcfFlags(settings, ),
        )
    }

    fun controllerLabels(settings: UsercentricsSettings): Labels {
        return Labels(
            details = ControllerInfo(
                name = settings.o().a(),
                imprint = settings.o().r(),
                legalInfoDescription = "Controller ID",
                styleText = settings.o().n(),
                styleCompanyName = settings.o().q(),
                legal = settings.o().d(),
                legalImprint = settings.o().f(),
                usercentrics = settings.o().c(),
                dataProtectionOfficer = settings.o().e(),
            ),
            company = CompanyDetails(
                controller = ContactLink(
                    name = settings.o().j(),
                    email = settings.o().i(),
                ),
                controllerVersion = ControllerVersion(
                    id = settings.o().I(),
                    link = settings.o().d0(),
                ),
                representative = ContactLink(
                    name = settings.o().k(),
                    email = settings.o().l(),
                ),
                representativeVersion = settings.o().m(),
                dataProtectionOfficer = settings.o().s(),
                contact = ContactLink(
                    name = settings.o().x(),
                    email = settings.o().y(),
                ),
                techContact = ContactLink(
                    name = settings.o().F(),
                    email = settings.o().E(),
                ),
                addressName = settings.o().U(),
                address = settings.o().V(),
                addressLink = ContactLink(
                    name = settings.o().b0(),
                    email = settings.o().c0(),
                ),
                sections = PrivacyLinks(
                    id = settings.o().h(),
                    services = settings.o().G(),
                    settings = settings.o().R(),
                    vendors = settings.o().S(),
                ),
            ),
        )
    }

    fun toTcfConfig(
        translations: LegalBasisLocalization,
        settings: UsercentricsSettings,
        tcfSettings: TCF2Settings,
    ): TcfUiConfig {
        return TcfUiConfig(
            firstLayer = FirstLayer2(
                isActive = tcfSettings.a(),
                description = TcfDescription(
                    st1 = tcfSettings.i(),
                    st2 = tcfSettings.j(),
                    st3 = tcfSettings.m(),
                ),
                purposes = tcfSettings.r(),
                features = tcfSettings.k(),
                specialPurposes = tcfSettings.l(),
                specFeatures = tcfSettings.n(),
                specialFeatures = tcfSettings.o(),
                blurry = settings.l()?.c(),
            ),
            secondLayer = SecondLayer2(
                actionText = tcfSettings.G(),
                ccpa = tcfSettings.J(),
                description = tcfSettings.H(),

                general = tcfSettings.q(),

                labels = tcfSettings.I(),
                titles = tcfSettings.V(),
                tabs = SecondLayerTabs(
                    tcf = tcfSettings.M(),
                    custom = tcfSettings.N(),
                ),
            ),
            services = services(settings),
            links = links(settings),
            poweredBy = poweredBy(settings),
            style = customizationSettings(settings),
            scope = tcfSettings.F(),
            toggle = ToggleLabels(
                purposes = tcfSettings.O(),
                categories = tcfSettings.P(),
            ),
            button = ButtonLabels(
                accept = tcfSettings.b(),
                deny = tcfSettings.c(),
                save = tcfSettings.d(),
                readMore = tcfSettings.x(),
                showLess = tcfSettings.y(),
            ),
            translations = LabelSet(
                settingsLabels = GeneralLabels(
                    about = tcfSettings.s(),
                    createdBy = tcfSettings.t(),
                    dismiss = tcfSettings.u(),
                    haveCustomSettings = tcfSettings.v(),
                    privacyPolicy = tcfSettings.w(),
                ),
                controllerDetails = controllerLabels(settings),
                vendorLabels = VendorLabels(
                    purposes = tcfSettings.Q(),
                    legitimateInterestPurposes = tcfSettings.R(),
                    features = tcfSettings.S(),
                    specialPurposes = tcfSettings.T(),
                    specialFeatures = tcfSettings.U(),
                ),
                serviceLabels = CookieLabels(
                    cookieMaxAge = settings.o().b(),
                    host = settings.o().o(),
                    id = settings.o().p(),
                    cookieRefresh = settings.o().u(),
                    nonCookieStorage = settings.o().v(),
                    sessionExpired = settings.o().D(),
                    ePrivacy = settings.o().z(),
                    policyOfProcessing = settings.o().A(),
                    disclosureInfo = settings.o().B(),
                    cookiePolicy = settings.o().H(),

                    usercentricsLink = settings.o().J(),
                    dataProtection = settings.o().K(),
                    linkedCookies = settings.o().L(),
                    categoryId = settings.o().M(),
                    typeClassification = settings.o().N(),
                    subjectIdProvided = settings.o().O(),
                    dpoDetailsProvided = settings.o().P(),
                    imprintDetailsProviaded = settings.o().Q(),
                    wsCategoryDescription = settings.o().W(),
                    wsHistory = settings.o().X(),
                    wsDefaultCategoryLegend = settings.o().Y(),
                    wsDefaultDesc1 =  settings.o().Z(),
                    wsDefaultDesc2 = settings.o().t(),
                    wsCookies = settings.o().e0(),
                    wsCategories = settings.o().f0(),
                    wsGoogleConsentMode = settings.o().g0(),
                    wsDisclosureInfo = settings.o().h0(),
                    wsNonCookieStorage = settings.o().i0(),
                    wsDefaultFeature = settings.o().a0(),
                    processingServices = translations.b().b(),
                    serviceRetention = translations.b().a(),
                    categoryLabels = tcfSettings.w(),
                    ),
                ),
        )
    }

    fun toCcpaConfig(settings: UsercentricsSettings): Layout {
        return Layout(
            buttons = Buttons(settings.o().c(), settings.o().e(), settings.o().g()),
            style = customizationSettings(settings),
            firstLayer = FirstLayerOptions(
                LayerDescription(
                    main = settings.c(),
                    fullDescription = settings.d(),
                    showFullDescription = settings.e(),
                ),
                settings.o().w(),
                settings.l()?.a(),
                settings.l()?.b(),
                settings.l()?.c(),
            ),
            labels = controllerLabels(settings),
            services = services(settings),
            links = links(settings),
            poweredBy = poweredBy(settings),
            tabs = LayerTabs(
                Tabs(
                    tab1 = getSecondLayerHeading(settings),
                    tab2 = getSecondLayerDescription(settings),
                )
            ),
        )
    }

    /**
     * Requires t() to be non-null and throws a NullPointerException otherwise. toCcpaConfig always
     * reaches this when TCF is off, and toConsentConfig reaches it whenever g() is present, so
     * transform needs t() in those cases.
     */
    fun getSecondLayerHeading(settings: UsercentricsSettings): String {
        return settings.t()!!.a()
    }

    /**
     * Same precondition as getSecondLayerHeading: a null t() throws instead of giving an empty
     * description.
     */
    fun getSecondLayerDescription(settings: UsercentricsSettings): String {
        return settings.t()!!.b()
    }

}

/**
 * Orders ServiceId by value using compareValues.
 */
private class ServiceIdComparator : Comparator<ServiceId> {
    override fun compare(o1: ServiceId, o2: ServiceId): Int {
        return compareValues(o1.value, o2.value)
    }
}
