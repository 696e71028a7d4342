package consent.ui.link

/**
 * Represents a link, containing the text [label] to display and a [callback]
 * to execute when the link is clicked.
 */
class LinkModel(
    val label: String,
    val callback: () -> Unit,
)
