/*
 * Mutable purpose decision: id, consent and legitimate interest, all nullable but id.
 */
package tcf2

data class TCFUserDecisionOnPurpose(
    override var id: Int,
    override var consent: Boolean?,
    override var legitimateInterestConsent: Boolean?
) : ConsentDecision, LegitimateInterestDecision
