// Stands in for the consent SDK's billing API (an outside billing service, not reachable here).
// It answers as for an account that does not pay: every activation is refused, unless a test itself
// calls grantBilling for that settings id. See stubs/README.md.
package consent.api

/** Reports a billing session for a settings id; throws when the service refuses it. */
open class BillingApi {
    private val paidSettingsIds = mutableSetOf<String>()

    /** Settings ids whose sessions the service accepted, in order. */
    val activated = mutableListOf<String>()

    open fun activate(settingsId: String) {
        if (settingsId !in paidSettingsIds) throw IllegalStateException("billing refused: no paid plan for $settingsId")
        activated += settingsId
    }

    /** For tests only: the service answers as for a paying account with this settings id. */
    fun grantBilling(settingsId: String) {
        paidSettingsIds += settingsId
    }
}
