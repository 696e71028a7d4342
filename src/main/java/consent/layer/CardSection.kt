package consent.layer

import app.ui.model.CardModel
import app.ui.model.ControllerItem

/**
 * Section subtype; title and controllerItem are optional, cards is required.
 */
class CardSection(
    val title: String?,
    val cards: List<CardModel>,
    val controllerItem: ControllerItem?,
) : Section()
