package app.consent3

import com.usercentrics.sdk.UserInteraction
import consent.layer.PredefinedUIResponse

/**
 * User consent response from UI interaction
 */
data class UsercentricsConsentUserResponse(
    /**
     * User interaction type
     */
    val userInteraction: UserInteraction,
    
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
        fun fromResponse(response: PredefinedUIResponse?): UsercentricsConsentUserResponse? {
            // A null response yields null instead of throwing. Otherwise the fields map one to
            // one, with the interaction converted by UserInteraction.from.
            return response?.let {
                UsercentricsConsentUserResponse(
                    userInteraction = UserInteraction.from(response.userInteraction),
                    consents = response.consents,
                    controllerId = response.controllerId
                )
            }
        }
    }
}
