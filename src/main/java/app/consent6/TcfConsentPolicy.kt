package app.consent6

import com.usercentrics.sdk.models.common.a_2

/**
 * acceptAllImplicitly depends only on isEuUser, and no stored consent state is passed in.
 */
interface TcfConsentPolicy {
    fun resolveLayer(nonDisclosedVendors: Boolean, settingsChanged: Boolean): a_2
    fun acceptAllImplicitly(isEuUser: Boolean): Boolean
}
