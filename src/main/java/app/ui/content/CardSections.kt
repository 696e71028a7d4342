/*
 * A content block with no title that holds a list of card sections.
 */
package app.ui.content

class CardSections(
    val cardUISections: List<CardUISection>,
) : ContentBlock(contentTitle = null)
