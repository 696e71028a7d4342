package app.consent3

import com.usercentrics.sdk.services.tcf.interfaces.TCFPurpose

/**
 * Purpose data with consent state
 */
data class PurposeProps(
    /**
     * Purpose consent checked state
     */
    val checked: Boolean,
    
    /**
     * Legitimate interest checked state
     */
    val legitimateInterestChecked: Boolean,
    
    /**
     * Full TCFPurpose object
     */
    val purpose: TCFPurpose
)
