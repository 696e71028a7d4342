package app.consent3

import com.usercentrics.sdk.services.tcf.interfaces.TCFStack

/**
 * Stack data and consent state
 */
data class StackProps(
    /**
     * Stack consent checked state
     */
    val checked: Boolean,
    
    /**
     * Full TCFStack object
     */
    val stack: TCFStack
)
