/*
 * Text for the save and opt-out notice buttons.
 */
package ui.layout

class ButtonTexts(
    val save: String,
    val optOutNotice: String
)
