/*
 * Supplies the banner's styling to the predefined UI. The general and layer styles are returned as
 * given and may be null.
 */
package app.consent3

import com.usercentrics.sdk.models.common.UsercentricsImage
import ui.PredefinedUISettings
import ui.PredefinedUi

/** How the banner is shown: the logo from the activity input, the general (font) and layer styles. */
class ViewConfig(
    private val image: UsercentricsImage? = null,
    private val generalStyle: FontSettings? = null,
    private val layerStyle: TextStyles? = null,
) : PredefinedUISettings {
    fun getGeneralStyle(): FontSettings? = generalStyle
    fun getLayerStyle(): TextStyles? = layerStyle
    /**
     * Builds a new PredefinedUi from the logo on each call; isButtonEnabled below always returns
     * true.
     */
    override fun getDefaultUi(): PredefinedUi = PredefinedUi(image)
    override fun isButtonEnabled(): Boolean = true
}
