package app.sync

/** Reports the consent SDK's billing sessions. */
interface BillingService {
    /** Sends every waiting session. */
    fun syncAll()

    /** Sends a session for this settings id, at most once a calendar day. */
    fun syncSettings(settingsId: String)
}
