/*
 * A label paired with a value; as a data class, equality compares both strings.
 */
package app.ui.content

data class PredefinedUIControllerIDSettings(
    val label: String,
    val value: String,
)
