package ui.layout

import com.usercentrics.sdk.v2.settings.data.BannerSettings

/**
 * Every option is nullable, so readers must handle an unset value.
 */
class BannerOptions(
    val hideBanner: Boolean?,
    val bannerSettings: BannerSettings?,
    val showLogo: Boolean?,
    val timeoutSeconds: Int?,
    val showDetails: Boolean?,
    /** CCPA: show the banner on the first visit. */
    val showOnFirstVisit: Boolean? = null,
)
