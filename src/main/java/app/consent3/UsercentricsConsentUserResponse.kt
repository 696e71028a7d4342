package app.consent3

import com.usercentrics.sdk.a_2
import consent.layer.PredefinedUIResponse

/**
 * User consent response from UI interaction
 */
data class UsercentricsConsentUserResponse(
    /**
     * User interaction type
     */
    val userInteraction: a_2,
    
    /**
     * List of service consents
     */
    val consents: List<ServiceConsent>,
    
    /**
     * Controller/CMP ID
     */
    val controllerId: String
){
    companion object {
        fun fromResponse(res: PredefinedUIResponse?): UsercentricsConsentUserResponse? {
            // A null response yields null instead of throwing. Otherwise the fields map one to
            // one, with the interaction converted by a_2.a.
            return res?.let {
                UsercentricsConsentUserResponse(
                    userInteraction = a_2.a(res.userInteraction),
                    consents = res.consents,
                    controllerId = res.controllerId
                )
            }
        }
    }
}
