/*
 * Mutable special feature decision holding only an id and nullable consent.
 */
package tcf2

data class TCFUserDecisionOnSpecialFeature(
    override var id: Int,
    override var consent: Boolean?
) : ConsentDecision
