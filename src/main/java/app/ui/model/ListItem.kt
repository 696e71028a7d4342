/*
 * Models the rows of the consent banner's card list and the pieces of a card's expanded content,
 * which CardComponent renders. ListItem is sealed, so its subclasses must live in this package and
 * module, while ContentItem is abstract and open to subclasses anywhere.
 */
package app.ui.model

import com.usercentrics.sdk.ui.components.ServiceItem
import consent.ui.link.LinkModel

/** One row of the banner's card list. */
sealed class ListItem

/** A piece of a card's expanded content. */
abstract class ContentItem

/** A category (or service) card: its toggle, its expanded entries and its services' toggles. */
class CardModel(
    val id: String,
    val title: String,
    val description: String?,
    val mainService: ServiceItem?,
    val entries: List<ContentItem>,
    val services: List<ServiceItem>?,
) : ListItem() {
    /**
     * Returns id itself, so the two can never differ.
     */
    val cardId: String get() = id
}

/** The controller-id row with its copy action. */
class ControllerItem(val title: String, val description: String, val copyControllerId: () -> Unit) : ListItem()

/** A titled text in a card, with an optional link and bullet items. */
class TextSection(
    val title: String? = null,
    val text: String? = null,
    val link: LinkModel? = null,
    val items: List<String>? = null,
) : ContentItem()

/** One data category a service processes. */
class DataPoint(val name: String, val description: String)

/** The data a service processes, with the titles of its columns. */
class DataProcessingSection(
    val title: String,
    val entries: List<DataPoint>,
    val dataCategoriesTitle: String,
    val legalBasisTitle: String,
    val retentionPeriodTitle: String,
    val dataTransferTitle: String,
) : ContentItem()
