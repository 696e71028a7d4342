/*
 * Adds nullable consent and legitimate interest flags to the id from IdentifiedDecision.
 */
package tcf2

interface TcfDecision : IdentifiedDecision {
    val consent: Boolean?
    val legitimateInterestConsent: Boolean?
}
