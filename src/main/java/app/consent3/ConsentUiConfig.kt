package app.consent3

import com.usercentrics.sdk.models.common.d_2
import consent.style.StyleSource
import layers.Layer

class ConsentUiConfig(
    val controllerId: String,
    val uiVariant: d_2,
    private val defaultLayer: Layer?,
    private val ccpaLayer: Layer?,
    private val tcfLayer: Layer?,
    private val styleSource: StyleSource = StyleSource(),
) {
    /**
     * Throws if the layer for the current uiVariant was passed as null.
     */
    fun getStyleSource(): StyleSource = styleSource

    fun getLayer(): Layer {
        return when(uiVariant) {
            d_2.DEFAULT -> defaultLayer!!
            d_2.CCPA -> ccpaLayer!!
            d_2.TCF -> tcfLayer!!
        }
    }
}
