/*
 * Holds five button caption strings, fixed once the object is built.
 */
package consent.ui.model

class ButtonLabels(
    val acceptAll: String,
    val denyAll: String,
    val save: String,
    val manageSettings: String,
    val showVendorTab: String,
)
