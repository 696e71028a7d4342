/*
 * Turns the held consent settings and TCF data into a first-layer UI model, where buildUi
 * assembles a header, a footer and a single tab of card sections. The legacy-TCF flag decides
 * which controls appear: a manage-settings link in the header when it is off, and in the footer a
 * save button when it is off or a manage button when it is on. The purpose and special-feature
 * sections merge plain items with stack items. A non-IAB categories section follows when GDPR
 * applies and categories are not hidden. Empty inputs drop their section instead of producing an
 * empty one.
 */
package app.consent7

import app.util.hasMultipleItems
import com.usercentrics.sdk.models.settings.ButtonType
import com.usercentrics.sdk.models.settings.LinkType
import com.usercentrics.sdk.v2.settings.data.LogoPosition
import mapping.ConsentLayerBuilder
import app.consent3.StackProps
import app.consent3.TcfMapper
import uimodel.CardSection
import uimodel.CardsContent
import uimodel.CategoryData
import uimodel.ConsentItem
import uimodel.FooterButton
import consent.settings.LanguageSettings
import uimodel.LayerContent
import uimodel.LayerFooter
import uimodel.LayerHeader
import uimodel.LayerTab
import uimodel.LayerUi
import uimodel.PolicyLink
import uimodel.ServiceRef
import uimodel.SingleItemContent
import uimodel.StackEntry

internal class ConsentViewMapper(private val mapperHolder: SettingsHolder) {

    /**
     * True when the legacy TCF style is off; it is evaluated once, when the mapper is built.
     */
    private val nonTcf = !mapperHolder.settings.firstLayer.isTcfStyleLegacy
    /**
     * Computed eagerly, so constructing the mapper already forces the holder's lazy TCF data
     * fetch; the purpose and special-feature builders both reuse this list.
     */
    private val stacks = TcfMapper.getStacks(mapperHolder.tcfData)

    fun buildUi() = LayerUi(buildHeader(), buildFooter(), buildContent())

    fun buildContent(): LayerContent {

        val sections: MutableList<CardSection> = mutableListOf()

        // The order here is the on-screen order; a builder that returns null just leaves its
        // section out, so the list may end up empty.
        buildPurposesSection()?.let { sections.add(it) }
        buildSpecialFeaturesSection()?.let { sections.add(it) }
        buildCategoriesSection()?.let { sections.add(it) }

        // Every section goes into one tab whose title is empty.
        return LayerContent(listOf(LayerTab("", CardsContent(sections))))
    }

    fun buildHeader(): LayerHeader {

        // The header offers manage settings only outside the legacy TCF style; in the legacy case
        // the footer carries a manage button instead.
        val manageSettingsLink = if (nonTcf) {
            PolicyLink(
                mapperHolder.settings.buttons.manageSettings,
                null,
                LinkType.MANAGE_SETTINGS
            )
        } else null

        // Links with empty labels are dropped, so an unset imprint never shows as a blank link.
        val links = listOf(
            mapperHolder.settings.links.privacyPolicy,
            mapperHolder.settings.links.imprint
        )
            .filter { it.label.isNotEmpty() }

        // listOfNotNull discards the absent manage link before the label filter runs.
        val additionalLinks = listOfNotNull(
            manageSettingsLink,
            PolicyLink(
                mapperHolder.settings.buttons.showVendorTab,
                null,
                LinkType.VENDOR_LIST
            )
        )
            .filter { it.label.isNotEmpty() }

        // These are groups, not single links: each non-empty group stays separate, giving zero,
        // one or two groups.
        val policyLinks = listOf(links, additionalLinks).filter { it.isNotEmpty() }

        // The join is trimmed, so empty parts leave no stray spaces: main " Hi " plus extra
        // "there" gives "Hi there".
        val mainTextContent = mapperHolder.settings.firstLayer.tcfFirstLayerDescription.text.orEmpty().trim()
        val description =
            (mainTextContent + " " + mapperHolder.settings.firstLayer.extraDescription.orEmpty().trim()).trim()

        // A language picker is built only when at least two languages are available; with one or
        // none this is null.
        val languageConfig = if (mapperHolder.settings.language.available.hasMultipleItems()) {
            LanguageSettings(
                mapperHolder.settings.language.available,
                mapperHolder.settings.language.selected
            )
        } else null

        // The logo falls back to the left when no position is set.
        return LayerHeader(
            mapperHolder.settings.firstLayer.title,
            null,
            description,
            policyLinks,
            mapperHolder.settings.firstLayer.logoPosition ?: LogoPosition.LEFT,
            mapperHolder.settings.customization.logoUrl,
            languageConfig
        )
    }

    fun buildFooter(): LayerFooter {
        val buttons = ConsentLayerBuilder()

        // Exactly one of manage and save ends up non-null, because both test the same flag in
        // opposite ways.
        val manageButton = if (!nonTcf) FooterButton(
            mapperHolder.settings.buttons.manageSettings,
            ButtonType.MANAGE_SETTINGS,
            mapperHolder.settings.customization.buttonStyles.manageSettings
        ) else null

        val saveButton = if (!nonTcf) null else FooterButton(
            mapperHolder.settings.buttons.save,
            ButtonType.SAVE_SETTINGS,
            mapperHolder.settings.customization.buttonStyles.saveSettings
        )

        // Deny is hidden only on an explicit true; a null or false value keeps it.
        val denyButton = if (mapperHolder.settings.firstLayer.hideButtonDeny == true) null else FooterButton(
            mapperHolder.settings.buttons.denyAll,
            ButtonType.DENY_ALL,
            mapperHolder.settings.customization.buttonStyles.denyAll
        )

        // Accept all is always passed, whatever the flags.
        return buttons.build(
            FooterButton(
                mapperHolder.settings.buttons.acceptAll,
                ButtonType.ACCEPT_ALL,
                mapperHolder.settings.customization.buttonStyles.acceptAll
            ),
            denyButton,
            saveButton,
            manageButton = manageButton,
            poweredBy = mapperHolder.settings.poweredBy,
            collapsable = false
        )
    }

    /**
     * Items flagged as stack members are removed here; they show up only as entries that
     * buildVendorItems attaches to the stack items.
     */
    fun buildSection(title: String, list: List<ConsentItem>, categories: List<ConsentItem>): CardSection {
        return CardSection(
            title,
            (list + categories)
                .filter { !it.isStackMember }
                .map {
                    CategoryData(
                        it,
                        if (mapperHolder.settings.firstLayer.showDescription) {
                            // Descriptions are attached only when showDescription is set;
                            // otherwise the content is null.
                            SingleItemContent(it.description)
                        } else null
                    )
                }
        )
    }

    fun buildPurposesSection(): CardSection? {

        val categoryName = mapperHolder.settings.labels.general.purposes

        // Built only when tcfData.purposes is non-empty; otherwise the section is skipped.
        return if (mapperHolder.tcfData.purposes.isNotEmpty()) {

            val categories = TcfMapper.getPurposes(mapperHolder.tcfData)
                .map {
                    ConsentItem(it, nonTcf)
                }

            // Only stacks that list purposes become purpose cards. For example, with purposes 1, 2
            // and 3, where 2 and 3 are stack members, the section shows item 1 and then the stack
            // item, and the stack item carries entries for 2 and 3.
            val uiCategories = stacks
                .filter {
                    it.stack.purposeIds.isNotEmpty()
                }
                .map {
                    buildCategory(it, categories)
                }

            buildSection(categoryName, categories, uiCategories)

        } else {
            null
        }
    }

    fun buildSpecialFeaturesSection(): CardSection? {

        val categoryName = mapperHolder.settings.labels.general.features

        return if (mapperHolder.tcfData.specialFeatures.isNotEmpty()) {

            val categories = TcfMapper.getSpecialFeatures(mapperHolder.tcfData)
                .map { ConsentItem(it, nonTcf) }

            // This follows the purposes pattern but is keyed on specialFeatureIds, so a stack that
            // has both kinds of IDs appears in both sections.
            val uiCategories = stacks
                .filter {
                    it.stack.specialFeatureIds.isNotEmpty()
                }
                .map {
                    buildCategory(it, categories)
                }

            buildSection(categoryName, categories, uiCategories)

        } else {
            null
        }
    }

    /**
     * Keeps the input order; the entries come from every member-flagged item in the list given.
     */
    fun buildVendorItems(categories: List<ConsentItem>): List<StackEntry> =
        categories
            .filter(ConsentItem::isStackMember)
            .map {
                StackEntry(
                    it.title,
                    ServiceRef(it)
                )
            }

    fun buildCategory(stack: StackProps, acceptAllCategories: List<ConsentItem>) =
        ConsentItem(stack, nonTcf, buildVendorItems(acceptAllCategories))

    fun buildCategoriesSection(): CardSection? {
        // Either switch returns before categories are read, so in that case the lazy categories
        // supplier is never called.
        return if (
            mapperHolder.settings.firstLayer.hideCategories
            || !mapperHolder.gdprAppliesOnTcf
        ) {
            null
        } else {

            val categoriesTitle = mapperHolder.settings.labels.general.nonIabPurposes
            val categories = mapperHolder.categories

            if (categories.isEmpty()) {
                null
            } else {
                CardSection(
                    categoriesTitle,
                    categories.map { category ->
                        if (nonTcf) {
                            CategoryData(category, null, null)
                        } else {
                            CategoryData(category, null, null, null)
                        }
                    }
                )
            }
        }
    }
}
