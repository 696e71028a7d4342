/*
 * Declares the consent actions the banner can take: two fixed ones and one from per-service
 * decisions, each returning the resulting consents.
 */
package consent.core

import app.consent3.ServiceConsent
import com.usercentrics.sdk.UserDecision

/** The consent actions the banner takes; each stores the decision and returns the resulting consents. */
interface ConsentManager {
    fun acceptAll(): List<ServiceConsent>
    fun denyAll(): List<ServiceConsent>
    fun saveDecisions(decisions: List<UserDecision>): List<ServiceConsent>
}
