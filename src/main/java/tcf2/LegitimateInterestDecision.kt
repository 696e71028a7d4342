/*
 * Extends ConsentDecision with a nullable legitimate interest consent flag.
 */
package tcf2

interface LegitimateInterestDecision : ConsentDecision {
    val legitimateInterestConsent: Boolean?
}
