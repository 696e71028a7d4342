/*
 * Holds five vendor-detail heading strings, fixed once the object is built.
 */
package consent.ui.model

class VendorLabels(
    val features: String,
    val legitimateInterest: String,
    val purposes: String,
    val specialFeatures: String,
    val specialPurposes: String
)
