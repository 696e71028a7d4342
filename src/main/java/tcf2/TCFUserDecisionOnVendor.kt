/*
 * Mutable vendor decision: an id plus nullable consent and legitimate interest flags.
 */
package tcf2

data class TCFUserDecisionOnVendor(
    override var id: Int,
    override var consent: Boolean?,
    override var legitimateInterestConsent: Boolean?
) : ConsentDecision, LegitimateInterestDecision
