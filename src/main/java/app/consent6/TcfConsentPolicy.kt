/*
 * Contract for TCF layer choice and implicit acceptance, driven only by flags the caller supplies.
 */
package app.consent6

import com.usercentrics.sdk.models.common.InitialLayer

interface TcfConsentPolicy {
    fun resolveLayer(nonDisclosedVendors: Boolean, settingsChanged: Boolean): InitialLayer
    fun acceptAllImplicitly(isEuUser: Boolean): Boolean
}
