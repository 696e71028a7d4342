/*
 * Holds the consent and legitimate-interest toggle captions, set at construction.
 */
package consent.ui.model

class ToggleLabels(
    val consent: String,
    val legitimateInterest: String
)
