/*
 * Supplies this layer's settings from a LayerUi and forwards every other Layer member to the
 * wrapped DefaultLayer by Kotlin class delegation, so isSecondLayer comes from that default.
 * getSettings passes each section card through card. card looks up service categories among the
 * default's cards and builds TCF consent items itself with id and checked, so a main service and
 * its stack entries share the same ids.
 */
package layers

import app.consent3.PurposeProps
import app.consent3.SpecialFeatureProps
import app.consent3.StackProps
import consent.config.FooterButton
import consent.config.FooterConfig
import consent.config.HeaderConfig
import ec.CategoryData
import ec.ServiceData
import ec.ServiceRef
import ec.ServicesContent
import settings.Group
import settings.GroupsContent
import settings.LayerSettings
import settings.PolicyLink
import settings.TabEntry
import settings.TabsData
import uimodel.ConsentItem
import uimodel.LayerUi
import uimodel.ServiceCategory

/**
 * The TCF banner: its pages show the layer content app.consent7.ConsentViewMapper builds (purposes and special
 * features with the selected stacks, then the settings' categories); the page entered from the manage-settings or
 * vendor-list link shows it again with a back button. Navigation, labels and the category cards are the GDPR layer's.
 */
class TcfLayer(private val default: DefaultLayer, private val ui: LayerUi) : Layer by default {

    /**
     * The header's link rows are flattened into one list in row order, so rows [[a, b], [c]] give
     * links a, b, c.
     */
    override fun getSettings(): SettingsSource = SettingsSource {
        // Cards for which card returns null are dropped by mapNotNull, so a section whose cards
        // all fail still yields a Group with an empty list.
        LayerSettings(
            HeaderConfig(ui.header.title, ui.header.description, ui.header.links.flatten().map { PolicyLink(it.label, it.url, it.type) }, isSecondLayer()),
            FooterConfig(ui.footer.buttons.map { FooterButton(it.label, it.type) }),
            TabsData(0, ui.content.tabs.map { tab ->
                TabEntry(tab.title, GroupsContent(tab.content.sections.map { Group(it.title, it.cards.mapNotNull(::card)) }))
            }),
        )
    }

    /**
     * A service category reuses the default layer's card with an equal title, the first if several
     * match, and no match gives null, which drops the card. A consent item gets a main service
     * only when nonTcf is set. Its stack entries become services keyed by their referenced item's
     * id, and no entries gives null content rather than an empty list.
     */
    private fun card(card: uimodel.CategoryData): CategoryData? = when (val item = card.item) {
        is ServiceCategory -> default.categoryCards().firstOrNull { it.title == item.title }
        is ConsentItem -> CategoryData(
            id = id(item),
            title = item.title,
            description = card.content?.text,
            mainService = if (item.nonTcf) ServiceRef(id(item), checked(item), false) else null,
            services = null,
            content = item.stackEntries.takeIf { it.isNotEmpty() }
                ?.let { entries -> ServicesContent(entries.map { ServiceData(id(it.ref.item), it.title, null) }) },
        )
        else -> null
    }

    /**
     * Ids are prefixed by kind, so a purpose with id 3 gives "purpose-3" and a stack with id 3
     * gives "stack-3", and the two don't collide; other items fall back to their title.
     */
    private fun id(item: ConsentItem): String = when (val props = item.props) {
        is PurposeProps -> "purpose-${props.purpose.id}"
        is SpecialFeatureProps -> "special-feature-${props.specialFeature.id}"
        is StackProps -> "stack-${props.stack.id}"
        else -> item.title
    }

    /**
     * Items without purpose, special-feature or stack props count as unchecked.
     */
    private fun checked(item: ConsentItem): Boolean = when (val props = item.props) {
        is PurposeProps -> props.checked
        is SpecialFeatureProps -> props.checked
        is StackProps -> props.checked
        else -> false
    }
}
