/*
 * Runs the matching action on the consent manager and wraps the returned consents in a response
 * with the interaction kind and the controllerId fixed at construction. Each action call on the
 * manager also stores the decision; close neither stores nor responds.
 */
package consent.layer

import com.usercentrics.sdk.UserDecision
import consent.core.ConsentManager
import consent.model.ConsentLayer

/** Turns the banner's buttons into stored decisions and the response the banner returns. */
class ResponseFactory(private val consentManager: ConsentManager, private val controllerId: String) {
    fun acceptAll(layer: ConsentLayer?): PredefinedUIResponse =
        PredefinedUIResponse(UserInteraction.ACCEPT_ALL, consentManager.acceptAll(), controllerId)

    fun deny(layer: ConsentLayer?): PredefinedUIResponse =
        PredefinedUIResponse(UserInteraction.DENY_ALL, consentManager.denyAll(), controllerId)

    fun save(layer: ConsentLayer?, decisions: List<UserDecision>): PredefinedUIResponse =
        PredefinedUIResponse(UserInteraction.GRANULAR, consentManager.saveDecisions(decisions), controllerId)

    /** Closing without a choice stores nothing and gives no response. */
    fun close(): PredefinedUIResponse? = null
}
