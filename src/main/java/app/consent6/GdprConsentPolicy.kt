/*
 * Contract for GDPR layer choice and implicit acceptance, both driven by consent defaults and the
 * user's EU status.
 */
package app.consent6

import app.consent.ConsentDefaults
import com.usercentrics.sdk.models.common.InitialLayer

interface GdprConsentPolicy {
    fun resolveLayer(
        consentDefaults: ConsentDefaults?,
        settingsChanged: Boolean,
        isEuUser: Boolean
    ): InitialLayer

    fun acceptAllImplicitly(
        consentDefaults: ConsentDefaults?,
        isEuUser: Boolean
    ): Boolean
}
