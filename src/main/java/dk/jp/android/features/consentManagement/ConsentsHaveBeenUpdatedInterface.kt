/*
 * A callback registered through ConsentManagementInterface to be told when consents change.
 */
package dk.jp.android.features.consentManagement

interface ConsentsHaveBeenUpdatedInterface {
    fun handleConsentUpdate()
}
