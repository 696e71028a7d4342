/*
 * A contract for reading the user's consent choices for each tracking or content feature,
 * registering listeners for consent changes, showing the consent screen, and exposing the GDPR
 * consent string and activity lifecycle callbacks.
 */
package dk.jp.android.features.consentManagement

import android.app.Application
import android.content.Context

interface ConsentManagementInterface {
    fun isFirebasePerformanceEnabled(): Boolean
    fun isFirebaseAnalyticsEnabled(): Boolean
    fun isGemiusCookiesEnabled(): Boolean
    fun isSendingTrackingInfoToSnowplowEnabled(): Boolean
    fun isExternalWebContentEnabled(): Boolean

    fun listenToConsentsHaveBeenUpdated(listener: ConsentsHaveBeenUpdatedInterface)
    fun stopListeningToConsentsHaveBeenUpdated(listener: ConsentsHaveBeenUpdatedInterface)

    fun getConsentManagementActivityLifecycleCallbacks(): Application.ActivityLifecycleCallbacks
    fun showCMP(context: Context)
    fun getGDPRConsentString(): String
}
