/*
 * Holds the controller id, UI variant, per-variant layers and style source for the consent UI, and
 * returns the layer that matches the variant.
 */
package app.consent3

import com.usercentrics.sdk.models.common.UsercentricsVariant
import consent.style.StyleSource
import layers.Layer

class ConsentUiConfig(
    val controllerId: String,
    val uiVariant: UsercentricsVariant,
    private val defaultLayer: Layer?,
    private val ccpaLayer: Layer?,
    private val tcfLayer: Layer?,
    private val styleSource: StyleSource = StyleSource(),
) {
    fun getStyleSource(): StyleSource = styleSource

    /**
     * The layer for the current uiVariant must have been supplied, or the !! throws a
     * NullPointerException.
     */
    fun getLayer(): Layer {
        return when(uiVariant) {
            UsercentricsVariant.DEFAULT -> defaultLayer!!
            UsercentricsVariant.CCPA -> ccpaLayer!!
            UsercentricsVariant.TCF -> tcfLayer!!
        }
    }
}
