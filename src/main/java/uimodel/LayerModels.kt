/*
 * Declares the plain data tree a consent layer is drawn from: a layer holds header, footer and
 * content, content holds tabs, each tab holds card sections, and each card refers to its item and,
 * for stacks, to entries pointing at ConsentItems. The classes carry values only, with no behavior
 * or shared state.
 */
package uimodel

import com.usercentrics.sdk.models.settings.ButtonType
import com.usercentrics.sdk.models.settings.LinkType
import com.usercentrics.sdk.v2.settings.data.LogoPosition
import consent.settings.LanguageSettings
import consent.settings.PoweredByConfig
import customization.ColorScheme

/** A consent layer: its header, footer and content, as ConsentViewMapper builds it. */
class LayerUi(val header: LayerHeader, val footer: LayerFooter, val content: LayerContent)

/**
 * Links are nested: an outer list of groups, each an inner list of links.
 */
class LayerHeader(
    val title: String,
    val contentDescription: String?,
    val description: String,
    val links: List<List<PolicyLink>>,
    val logoPosition: LogoPosition,
    val logoUrl: String?,
    val language: LanguageSettings?,
)

/**
 * The url is nullable, so a link may carry a label and type without a target.
 */
class PolicyLink(val label: String, val url: String?, val type: LinkType)

class FooterButton(val label: String, val type: ButtonType, val style: ColorScheme?)

class LayerFooter(val buttons: List<FooterButton>, val poweredBy: PoweredByConfig?, val collapsable: Boolean)

class LayerContent(val tabs: List<LayerTab>)

class LayerTab(val title: String, val content: CardsContent)

class CardsContent(val sections: List<CardSection>)

class CardSection(val title: String, val cards: List<CategoryData>)

/** One card: a TCF item or a category, with its text and, for stacks, the entries listed inside. */
class CategoryData(
    val item: Any,
    val content: SingleItemContent?,
    val services: List<ConsentService>? = null,
    val entries: List<StackEntry>? = null,
)

class SingleItemContent(val text: String)

/**
 * A stack's entry: its shown title and, through ServiceRef, the ConsentItem it stands for.
 */
class StackEntry(val title: String, val ref: ServiceRef)

class ServiceRef(val item: ConsentItem)

/** A category of the settings with its services. */
class ServiceCategory(val title: String, val description: String, val services: List<ConsentService>)

class ConsentService(val templateId: String, val name: String)
