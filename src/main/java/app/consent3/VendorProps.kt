package app.consent3

import com.usercentrics.sdk.services.tcf.interfaces.TCFVendor

/**
 * Vendor data with consent state
 */
data class VendorProps(
    /**
     * Vendor consent checked state
     */
    val checked: Boolean,

    /**
     * Legitimate interest checked state
     */
    val legitimateInterestChecked: Boolean,

    /**
     * Full TCFVendor object
     */
    val vendor: TCFVendor
)
