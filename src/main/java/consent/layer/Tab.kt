/*
 * A titled tab whose content is a list of card sections.
 */
package consent.layer

class Tab(
    val title: String,
    val content: List<CardSection>,
)
