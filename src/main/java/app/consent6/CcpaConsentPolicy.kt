/*
 * Contract for choosing the CCPA initial banner layer and deciding implicit acceptance.
 */
package app.consent6

import com.usercentrics.sdk.models.common.InitialLayer
import ui.layout.BannerOptions

interface CcpaConsentPolicy {
    fun resolveLayer(bannerOptions: BannerOptions?, settingsChanged: Boolean): InitialLayer
    fun acceptAllImplicitly(): Boolean
}
