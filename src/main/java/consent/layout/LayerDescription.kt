/*
 * Describes a layer's description block: whether it shows, its text and link.
 */
package consent.layout

internal class LayerDescription(
    val visible: Boolean,
    val text: String?,
    val link: String?
)
