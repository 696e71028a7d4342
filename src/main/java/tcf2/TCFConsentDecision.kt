/*
 * Mutable data holder implementing LegitimateInterestDecision with consent, id and legitimate
 * interest.
 */
package tcf2

data class TCFConsentDecision(
    override var consent: Boolean?,
    override var id: Int,
    override var legitimateInterestConsent: Boolean?
) : LegitimateInterestDecision
