/*
 * Pairs a user interaction with its service consents and controller id.
 */
package consent.layer

import app.consent3.ServiceConsent

data class PredefinedUIResponse(
    val userInteraction: UserInteraction,
    val consents: List<ServiceConsent>,
    val controllerId: String
)
