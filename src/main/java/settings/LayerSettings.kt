/*
 * Holds the read-only models a banner page is built from: the layer with its header, footer and
 * tabs, the tab contents as groups of categories, the policy and storage links, and the label sets
 * for a service's details. Every value is fixed in the constructor and read through getters, so a
 * changed page needs new instances. The label classes carry English defaults that callers replace
 * field by field through named arguments.
 */
package settings

import com.usercentrics.sdk.models.settings.LinkType
import consent.config.FooterConfig
import consent.config.HeaderConfig
import ec.CategoryData

/** One banner page as the layer gives it: header, footer and the tabs of grouped categories. */
class LayerSettings(
    private val header: HeaderConfig,
    private val footer: FooterConfig,
    private val tabsData: TabsData,
) {
    fun getHeader(): HeaderConfig = header
    fun getFooter(): FooterConfig = footer
    fun getTabsData(): TabsData = tabsData
}

/**
 * selectedIndex is meant to point into entries, but nothing here checks its range against the
 * list.
 */
class TabsData(private val selectedIndex: Int, private val entries: List<TabEntry>) {
    fun getSelectedIndex(): Int = selectedIndex
    fun getEntries(): List<TabEntry> = entries
}

class TabEntry(private val title: String, private val content: TabContent) {
    fun getTitle(): String = title
    fun getContent(): TabContent = content
}

/**
 * Sealed, so a when over tab contents can cover GroupsContent and LinkedGroupsContent without an
 * else branch.
 */
sealed class TabContent

/** Groups of categories, each card toggling a whole category. */
class GroupsContent(private val groups: List<Group>) : TabContent() {
    fun getGroups(): List<Group> = groups
}

/** Groups of services with their details, optionally closed by a controller-id link. */
class LinkedGroupsContent(private val groups: List<Group>) : TabContent() {
    fun getGroups(): List<Group> = groups
}

/**
 * A null title leaves the group untitled; link defaults to null, so only groups given one end with
 * a link.
 */
class Group(private val title: String?, private val categories: List<CategoryData>, private val link: GroupLink? = null) {
    fun getTitle(): String? = title
    fun getCategories(): List<CategoryData> = categories
    fun getLink(): GroupLink? = link
}

class GroupLink(private val title: String, private val description: String) {
    fun getTitle(): String = title
    fun getDescription(): String = description
}

/**
 * url is nullable, so a link of any type may come without an address.
 */
class PolicyLink(private val label: String, private val url: String?, private val type: LinkType) {
    fun getLabel(): String = label
    fun getUrl(): String? = url
    fun getType(): LinkType = type
}

/** A service's cookie (storage) information: the disclosure URL and the dialog title. */
class PredefinedUIStorageInformationButtonInfo(val label: String, val url: String) {
    /** The cookies already read from the disclosure, when the target was built from one. */
    var cookies: List<ui.CookieInfo>? = null
        /**
         * Only the secondary constructor sets cookies; the primary one leaves them null and
         * outside code cannot assign them.
         */
        private set

    /**
     * detailsTitle becomes label and description becomes url, with null turned into an empty
     * string so the primary constructor's non-null url holds.
     */
    constructor(detailsTitle: String, description: String?, cookies: List<ui.CookieInfo>?) : this(detailsTitle, description ?: "") {
        this.cookies = cookies
    }
}

/**
 * Only the general labels and language settings must be given; the service and data-processing
 * labels fall back to the English defaults below.
 */
class Labels(
    private val generalLabels: GeneralLabels,
    private val languageSettings: LanguageSettings,
    val serviceLabels: ServiceLabels = ServiceLabels(),
    val dataProcessingInfo: DataProcessingLabels = DataProcessingLabels(),
) {
    fun getGeneralLabels(): GeneralLabels = generalLabels
    fun getLanguageSettings(): LanguageSettings = languageSettings
}

/**
 * text defaults to empty, so a section may carry a title alone.
 */
class TitledText(val title: String, val text: String = "")

/**
 * The defaults pass the privacy policy, opt-out, controller and DPO texts positionally, so the
 * parameter order matters.
 */
class LinkLabels(val privacyPolicy: String, val optOut: String, val dataController: String, val dpo: String)

class ControllerLabels(val title: String, val dataProtectionTitle: String)

/** The titles of a service card's detail sections. */
class ServiceLabels(
    val links: LinkLabels = LinkLabels("Privacy Policy", "Opt-out", "Data Controller", "Data Protection Officer"),
    val legalBasis: TitledText = TitledText("Legal Basis"),
    val purposes: TitledText = TitledText("Purposes"),
    val legitimateInterests: String = "Legitimate Interests",
    val dataProcessing: TitledText = TitledText("Data Collected"),
    val recipients: TitledText = TitledText("Data Recipients"),
    val controller: ControllerLabels = ControllerLabels("Data Controller", "Data Protection Contact"),
    val processingCompany: String = "Processing Company",
    val retentionPeriod: String = "Retention Period",
    val technologies: String = "Technologies Used",
    val dataTransfers: TitledText = TitledText("Data Transfers"),
    val storageInformation: String = "Storage Information",
)

/**
 * Titles for data-processing details, English unless replaced by the caller.
 */
class DataProcessingLabels(
    val dataCategories: String = "Data categories",
    val legalBasis: String = "Legal basis",
    val storagePeriod: String = "Storage period",
    val transfers: String = "Transfers",
)

class GeneralLabels(private val copyText: String) {
    fun getCopyText(): String = copyText
}

/**
 * available lists the offered language entries; the selected one is held by its display name.
 */
class LanguageSettings(private val selectedLanguageName: String, val available: List<String>) {
    fun getSelectedLanguageName(): String = selectedLanguageName
}
