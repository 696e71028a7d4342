/*
 * Groups the title, description, logo and close-button settings for a first layer.
 */
package consent.layout

import com.usercentrics.sdk.v2.settings.data.LogoPosition

internal class FirstLayerOptions(
    val layerDescription: LayerDescription,
    val title: String,
    val showLogo: Boolean?,
    val showCloseButton: Boolean?,
    val logoPosition: LogoPosition?
)
