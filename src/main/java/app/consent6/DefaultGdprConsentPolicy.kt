/*
 * Decides whether the GDPR banner opens at the first layer and whether non-EU users are accepted
 * implicitly. Both methods read the euOnly flag from ConsentDefaults and treat null as false. With
 * EU-only display on and a non-EU user, resolveLayer returns NONE while acceptAllImplicitly
 * returns true. Otherwise resolveLayer shows the first layer when no GDPR timestamp is stored,
 * when the reshow interval has passed, or when settings changed.
 */
package app.consent6

import app.consent.ConsentDefaults
import app.logging.Logger
import app.storage.SessionStorage
import app.time.Timestamp
import com.usercentrics.sdk.models.common.InitialLayer

class DefaultGdprConsentPolicy(
    private val logger: Logger,
    private val deviceStorage: SessionStorage
) : GdprConsentPolicy {

    override fun resolveLayer(
        consentDefaults: ConsentDefaults?,
        settingsChanged: Boolean,
        isEuUser: Boolean
    ): InitialLayer {
        val showOnlyForEuUsers: Boolean =
            consentDefaults?.euOnly ?: false
        val gdprTimestamp: Long? = deviceStorage.gdprTimestamp
        // Any stored timestamp counts as prior consent; its value matters only for the reshow
        // check.
        val hasConsentPreviously: Boolean = gdprTimestamp != null

        // The EU-only check comes first, so non-EU users get InitialLayer.NONE even without prior consent
        // or changed settings.
        return if (showOnlyForEuUsers && !isEuUser) {
                InitialLayer.NONE
            } else if (!hasConsentPreviously) {
                logger.log("SHOW_CMP cause: [GDPR] This user has not yet provided consent")
                InitialLayer.FIRST_LAYER
            } else if (isReshowIntervalElapsed(consentDefaults, gdprTimestamp)) {
                logger.log("SHOW_CMP cause: [GDPR] The 'Reshow GDPR CMP' option is enabled and the configured time has passed")
                InitialLayer.FIRST_LAYER
            } else if (settingsChanged) {
                logger.log("SHOW_CMP cause: Settings version has changed")
                InitialLayer.FIRST_LAYER
            } else {
                InitialLayer.NONE
            }
    }

    override fun acceptAllImplicitly(
        consentDefaults: ConsentDefaults?,
        isEuUser: Boolean
    ): Boolean {
        // This is the same condition that makes resolveLayer return InitialLayer.NONE first. Those users
        // are accepted implicitly instead.
        val showOnlyForEuUsers: Boolean = consentDefaults?.euOnly ?: false

        // apply returns the Boolean itself, so the logging block cannot change the result.
        return (showOnlyForEuUsers && !isEuUser).apply {
            if (this) {
                logger.log("GDPR|Accept all implicitly cause: It is the first initialization, the 'Display CMP only to EU users' option is enabled and the user is not in EU")
            }
        }
    }

    private fun isReshowIntervalElapsed(
        consentDefaults: ConsentDefaults?,
        timestamp: Long?
    ): Boolean {
        // A null reshowInterval or a null timestamp means the interval is never treated as
        // elapsed.
        val reshowIntervalInSeconds: Int =
            consentDefaults?.reshowInterval
                ?: return false
        val gdprTimestamp: Long =
            timestamp
                ?: return false

        val reNeededTimestamp: Timestamp
            = Timestamp(gdprTimestamp).plusSeconds(reshowIntervalInSeconds)
        val currentTimestamp: Timestamp = Timestamp()

        // The comparison is strict: with reshowInterval 3600 the current Timestamp must be after
        // the stored one plus 3600 seconds. Exactly equal is not elapsed.
        return currentTimestamp > reNeededTimestamp
    }
}
