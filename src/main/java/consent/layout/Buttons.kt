/*
 * Holds the accept-all, deny-all and save text for consent buttons.
 */
package consent.layout

internal class Buttons(
    val acceptAll: String,
    val denyAll: String,
    val save: String
)
