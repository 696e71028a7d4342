/*
 * Holds five section heading strings, fixed once the object is built.
 */
package consent.ui.model

class GeneralLabels(
    val features: String,
    val iabVendors: String,
    val nonIabPurposes: String,
    val nonIabVendors: String,
    val purposes: String
)
