/*
 * Models the cards of the banner's second page: each card's toggle, its services' toggles, and
 * content that is either a list of services or one text.
 */
package ec

/** One card's data: a category (or a service) with its toggle ref, its services' refs and its content. */
class CategoryData(
    val id: String,
    val title: String,
    val description: String?,
    val mainService: ServiceRef?,
    val services: List<ServiceRef>?,
    val content: CategoryContent?,
)

/** A toggle's subject: a category or service id, its consent when shown and whether it is locked on. */
class ServiceRef(val id: String, val checked: Boolean, val locked: Boolean)

/**
 * Sealed, so a when over a card's content covers exactly ServicesContent and SingleItemContent.
 */
sealed class CategoryContent

class ServicesContent(val services: List<ServiceData>) : CategoryContent()

class SingleItemContent(val text: String) : CategoryContent()

/**
 * Only id, name and serviceRef are required. Every detail defaults to null or empty text, so a
 * bare service is valid.
 */
class ServiceData(
    val id: String,
    val name: String,
    val serviceRef: ServiceRef?,
    val links: ServiceLinks? = null,
    val legalBasis: List<String>? = null,
    val purposes: List<String>? = null,
    val legitimateInterests: List<String>? = null,
    val dataProcessingInfo: DataProcessingInfo? = null,
    val recipients: List<String>? = null,
    val controller: ServiceController? = null,
    val processingCompany: ProcessingCompany? = null,
    val retentionPeriod: String = "",
    val technologies: String = "",
    val dataTransfers: List<String>? = null,
    val cookieInfo: CookiesDialogTarget? = null,
)
