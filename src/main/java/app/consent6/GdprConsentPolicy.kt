package app.consent6

import app.consent.ConsentDefaults
import com.usercentrics.sdk.models.common.a_2

/**
 * consentDefaults may be null, and the default implementation then treats euOnly as false.
 */
interface GdprConsentPolicy {
    fun resolveLayer(
        consentDefaults: ConsentDefaults?,
        settingsChanged: Boolean,
        isEuUser: Boolean
    ): a_2

    fun acceptAllImplicitly(
        consentDefaults: ConsentDefaults?,
        isEuUser: Boolean
    ): Boolean
}
