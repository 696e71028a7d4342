/*
 * Description, title and visibility flag for the first layer.
 */
package ui.layout

import consent.layout.LayerDescription

internal class FirstLayerContent(
    val layerDescription: LayerDescription,
    val title: String,
    val visible: Boolean
)
