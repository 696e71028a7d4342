/*
 * Groups purpose, special feature and vendor decision lists, and each list is nullable.
 */
package tcf2

data class TCFUserDecisions(
    var purposes: List<TCFUserDecisionOnPurpose>?,
    var specialFeatures: List<TCFUserDecisionOnSpecialFeature>?,
    var vendors: List<TCFUserDecisionOnVendor>?
)
