/*
 * Builds the banner's page settings from the Usercentrics settings, its services and the stored
 * consents. The nullable field action is the whole navigation state: null shows the first page,
 * any non-URL link type set by setUserAction shows the second, and dismiss returns to the first.
 * getSettings returns a source that builds the page only when get is called, so the page reflects
 * action at that moment. Toggles read each service's stored consent, falling back to whether the
 * service is essential.
 */
package layers

import app.consent3.ServiceConsent
import com.usercentrics.sdk.models.settings.ButtonType
import com.usercentrics.sdk.models.settings.LinkType
import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings
import consent.config.FooterButton
import consent.config.FooterConfig
import consent.config.HeaderConfig
import ec.CategoryData
import ec.ServiceData
import ec.ServiceRef
import ec.ServicesContent
import ec.DataProcessingEntry
import ec.DataProcessingInfo
import ec.ProcessingCompany
import ec.ServiceLinks
import settings.GeneralLabels
import settings.Group
import settings.GroupLink
import settings.GroupsContent
import settings.LanguageSettings
import settings.LayerSettings
import settings.LinkedGroupsContent
import settings.PolicyLink
import settings.PredefinedUIStorageInformationButtonInfo
import settings.TabEntry
import settings.Labels
import settings.TabsData
import java.util.Locale

/**
 * The GDPR banner: a first page with the texts and the accept / deny / more buttons, and a second
 * page (after "more" or the vendor-list link) with tabs of category cards and service cards,
 * each toggled from the consents as they stand.
 */
class DefaultLayer(
    private val settings: UsercentricsSettings,
    private val services: List<UsercentricsService>,
    private val consents: List<ServiceConsent>,
    private val controllerId: String,
    private val language: String,
) : Layer {
    /**
     * Read once when the layer is built; every page reuses it.
     */
    private val labels = settings.labels
    private var action: LinkType? = null

    override fun isSecondLayer(): Boolean = action != null

    override fun isReady(): Boolean = action != null

    override fun setUserAction(action: LinkType) {
        // A URL link leaves the page as it is. Any other link type opens the second page or
        // changes which tab it selects.
        if (action != LinkType.URL) this.action = action
    }

    override fun dismiss() {
        action = null
    }

    /**
     * The language is named in its own language, so "de" gives "Deutsch".
     */
    override fun getLabels(): Labels = Labels(
        GeneralLabels(labels.copy),
        LanguageSettings(Locale(language).getDisplayLanguage(Locale(language)), settings.languagesAvailable),
    )

    override fun getSettings(): SettingsSource = SettingsSource { if (isSecondLayer()) secondPage() else firstPage() }

    /**
     * Gives at most one link, and none when privacyPolicyUrl is blank.
     */
    private fun policyLinks(): List<PolicyLink> =
        listOfNotNull(settings.privacyPolicyUrl.takeIf { it.isNotBlank() }?.let { PolicyLink(labels.privacyPolicyLinkText, it, LinkType.URL) })

    /**
     * TabsData(0, emptyList()) means the first page shows no tabs.
     */
    private fun firstPage() = LayerSettings(
        HeaderConfig(labels.firstLayerTitle, labels.bannerMessage, policyLinks(), showBack = false),
        FooterConfig(
            listOf(
                FooterButton(labels.btnAcceptAll, ButtonType.ACCEPT_ALL),
                FooterButton(labels.btnDeny, ButtonType.DENY_ALL),
                FooterButton(labels.btnMore, ButtonType.MANAGE_SETTINGS),
            )
        ),
        TabsData(0, emptyList()),
    )

    /**
     * Opened through the vendor-list link, the services tab at index 1 is selected; any other
     * action selects categories.
     */
    private fun secondPage() = LayerSettings(
        HeaderConfig(labels.secondLayerTitle, labels.secondLayerDescription, policyLinks(), showBack = true),
        FooterConfig(
            listOf(
                FooterButton(labels.btnSave, ButtonType.SAVE_SETTINGS),
                FooterButton(labels.btnAcceptAll, ButtonType.ACCEPT_ALL),
                FooterButton(labels.btnDeny, ButtonType.DENY_ALL),
            )
        ),
        TabsData(
            if (action == LinkType.VENDOR_LIST) 1 else 0,
            listOf(
                TabEntry(labels.categories, GroupsContent(listOf(Group(null, categoryCards())))),
                TabEntry(
                    labels.services,
                    LinkedGroupsContent(listOf(Group(null, serviceCards(), GroupLink(labels.controllerIdTitle, controllerId)))),
                ),
            ),
        ),
    )

    /**
     * The first consent with the service's templateId decides. With none stored, only essential
     * services count as granted.
     */
    private fun granted(service: UsercentricsService) =
        consents.firstOrNull { it.templateId == service.templateId }?.status ?: service.isEssential

    /**
     * The toggle is locked exactly when the service is essential.
     */
    private fun serviceRef(service: UsercentricsService) = ServiceRef(service.templateId, granted(service), service.isEssential)

    /**
     * Services join a category by categorySlug, so a service matching no category appears on no
     * category card. Null categories give no cards.
     */
    internal fun categoryCards(): List<CategoryData> = settings.categories.orEmpty().map { category ->
        val inCategory = services.filter { it.categorySlug == category.categorySlug }
        // The category toggle shows on only if every service in it is granted. Two services with
        // one granted show off, and an empty category shows on, because all() is true over
        // nothing.
        CategoryData(
            id = category.categorySlug,
            title = category.label,
            description = category.description,
            mainService = ServiceRef(category.categorySlug, inCategory.all { granted(it) }, category.isEssential),
            services = inCategory.map { serviceRef(it) },
            content = ServicesContent(inCategory.map { ServiceData(it.templateId, it.dataProcessor, null) }),
        )
    }

    /**
     * name carries the version label and number rather than the service's name. Each collected
     * data item becomes an entry with an empty description, and cookie info exists only for a
     * non-blank disclosure URL.
     */
    private fun serviceData(service: UsercentricsService) = ServiceData(
        id = service.templateId,
        name = "${labels.version}: ${service.version}",
        serviceRef = null,
        links = ServiceLinks(privacyPolicy = service.privacyPolicyURL, optOut = service.optOutURL),
        legalBasis = service.legalBasisList,
        purposes = service.dataPurposes,
        recipients = service.dataRecipients,
        processingCompany = ProcessingCompany(service.dataProcessor, service.processingCompanyAddress),
        retentionPeriod = service.retentionPeriodDescription,
        technologies = service.technologiesUsed.joinToString(", "),
        dataProcessingInfo = DataProcessingInfo(service.dataCollected.map { DataProcessingEntry(it, "") }),
        cookieInfo = service.deviceStorageDisclosureUrl.takeIf { it.isNotBlank() }
            ?.let { PredefinedUIStorageInformationButtonInfo(getLabels().serviceLabels.storageInformation, it) },
    )

    /**
     * One card per service, in list order, whose content is that service's details.
     */
    private fun serviceCards(): List<CategoryData> = services.map { service ->
        CategoryData(
            id = service.templateId,
            title = service.dataProcessor,
            description = service.description,
            mainService = serviceRef(service),
            services = null,
            content = ServicesContent(listOf(serviceData(service))),
        )
    }
}
