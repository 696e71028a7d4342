package app.consent3

import com.usercentrics.sdk.services.tcf.interfaces.TCFSpecialFeature

/**
 * Special feature data with consent state
 */
data class SpecialFeatureProps(
    /**
     * Special feature consent checked state
     */
    val checked: Boolean,
    
    /**
     * Full TCFSpecialFeature object
     */
    val specialFeature: TCFSpecialFeature
)
