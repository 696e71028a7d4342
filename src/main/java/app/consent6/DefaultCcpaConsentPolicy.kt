/*
 * Decides from the stored CCPA timestamp and the banner options whether the CCPA banner opens at
 * the first layer. resolveLayer tests first-visit display, then the reshow timeout, then a
 * settings change, and returns NONE when none applies. Each FIRST_LAYER path logs its own cause.
 */
package app.consent6

import app.logging.Logger
import app.storage.SessionStorage
import app.time.Timestamp
import com.usercentrics.sdk.models.common.InitialLayer
import ui.layout.BannerOptions

class DefaultCcpaConsentPolicy(
    private val logger: Logger,
    private val deviceStorage: SessionStorage
) : CcpaConsentPolicy {

    override fun resolveLayer(
        bannerOptions: BannerOptions?,
        settingsChanged: Boolean,
    ): InitialLayer {
        val timestamp: Long? = deviceStorage.ccpaTimestamp
        val isFirstInit: Boolean = timestamp == null

        // With null bannerOptions both option checks are false, so only settingsChanged can give
        // FIRST_LAYER.
        val showCmpOnFirstTimeVisit: Boolean = bannerOptions?.showOnFirstVisit ?: false
        return if (isFirstInit && showCmpOnFirstTimeVisit) {
                logger.log("SHOW_CMP cause: [CCPA] The 'Show CMP on first time visit' option is enabled and it is the first initialization")
                InitialLayer.FIRST_LAYER
            } else if (isReshowIntervalElapsed(bannerOptions, timestamp)) {
                logger.log("SHOW_CMP cause: [CCPA] The 'Reshow CCPA CMP' configured time has passed")
                InitialLayer.FIRST_LAYER
            } else if (settingsChanged) {
                logger.log("SHOW_CMP cause: Settings version has changed")
                InitialLayer.FIRST_LAYER
            } else {
                InitialLayer.NONE
            }
    }

    override fun acceptAllImplicitly(): Boolean {
        // Returns true on every call and logs the cause each time it is called.
        logger.log("CCPA|Accept all implicitly cause: It is the first initialization")
        return true
    }

    private fun isReshowIntervalElapsed(bannerOptions: BannerOptions?, timestamp: Long?): Boolean {
        val timeoutSeconds: Int? = bannerOptions?.timeoutSeconds
        // On first initialization the timestamp is null, so the reshow check never fires then.
        if (timeoutSeconds == null || timestamp == null) return false

        val ccpaTimestamp: Timestamp = Timestamp(timestamp)
        val diff: Long = Timestamp().millis() - ccpaTimestamp.millis()
        // The comparison is strict: with timeoutSeconds 60 the diff must exceed 60000, and equal
        // does not count. Multiplying by 1000L makes the product a Long.
        return diff > timeoutSeconds * 1000L
    }
}
