package app.consent6

import com.usercentrics.sdk.models.common.a_2
import ui.layout.BannerOptions

/**
 * bannerOptions may be null, and DefaultCcpaConsentPolicy then treats every banner option as off.
 */
interface CcpaConsentPolicy {
    fun resolveLayer(bannerOptions: BannerOptions?, settingsChanged: Boolean): a_2
    fun acceptAllImplicitly(): Boolean
}
