/*
 * Holds the purposes and vendors tab captions, fixed at construction.
 */
package consent.ui.model

class SecondLayerTabs(
    val purposes: String,
    val vendors: String
)
