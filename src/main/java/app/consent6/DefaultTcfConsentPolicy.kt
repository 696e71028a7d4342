/*
 * Decides the TCF banner layer and the implicit acceptance of non-IAB services from flags the
 * caller supplies, with no stored state.
 */
package app.consent6

import app.logging.Logger
import com.usercentrics.sdk.models.common.InitialLayer

class DefaultTcfConsentPolicy(
    private val logger: Logger
) : TcfConsentPolicy {
    override fun resolveLayer(
        nonDisclosedVendors: Boolean,
        settingsChanged: Boolean
    ): InitialLayer =
        if (settingsChanged) {
            logger.log("SHOW_CMP cause: Settings version has changed")
            InitialLayer.FIRST_LAYER
        } else if (nonDisclosedVendors) {
            logger.log("SHOW_CMP cause: [TCF] Selected vendors include non disclosed")
            InitialLayer.FIRST_LAYER
        } else {
            InitialLayer.NONE
        }
    
    override fun acceptAllImplicitly(isEuUser: Boolean): Boolean =
        (!isEuUser).apply {
            if (this) {
                logger.log("TCF|Accept all non-IAB services implicitly cause: The 'Apply GDPR only to EU users' option is enabled and it is the first initialization")
            }
        }
}
