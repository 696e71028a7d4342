/*
 * Gates a consent-management implementation behind a debug switch. Every call reads
 * DebugSettings.consentMode at that moment: in REAL_STATE it passes through to the delegate, and
 * in any other mode it answers from the mode alone. Each is*Enabled method reports true for
 * exactly the one mode sharing its name, so a mock mode turns on one tracking service and leaves
 * the rest off. Listener registration, the consent dialog and lifecycle events do nothing outside
 * REAL_STATE. Because the mode is reread on each call, switching it at runtime takes effect on the
 * next call.
 */
package app.consent

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.debug.DebugSettings
import dk.jp.android.features.consentManagement.ConsentManagementInterface
import dk.jp.android.features.consentManagement.ConsentsHaveBeenUpdatedInterface
import dk.jp.android.features.debug.TrackingService.EXTERNAL_WEB_CONTENT
import dk.jp.android.features.debug.TrackingService.FIREBASE_ANALYTICS
import dk.jp.android.features.debug.TrackingService.FIREBASE_PERFORMANCE
import dk.jp.android.features.debug.TrackingService.GEMIUS
import dk.jp.android.features.debug.TrackingService.REAL_STATE
import dk.jp.android.features.debug.TrackingService.SNOWPLOW

/**
 * Forwards to [delegate] only while the debug mode is REAL_STATE; any other mode
 * mocks a single granted consent.
 */
class ConsentManagementWrapper(
    private val delegate: ConsentManagementInterface? = null
) : ConsentManagementInterface {
    /**
     * Returns a new forwarding object on each call. Each event asks the delegate for its callbacks
     * again at that moment, so the mode check and delegate lookup happen per event rather than
     * once at registration.
     */
    override fun getConsentManagementActivityLifecycleCallbacks(): Application.ActivityLifecycleCallbacks {
        return object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (DebugSettings.consentMode === REAL_STATE) {
                    // With a null delegate the safe calls make every event a no-op, even in
                    // REAL_STATE.
                    delegate?.getConsentManagementActivityLifecycleCallbacks()?.onActivityCreated(activity, savedInstanceState)
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (DebugSettings.consentMode === REAL_STATE) {
                    delegate?.getConsentManagementActivityLifecycleCallbacks()?.onActivityDestroyed(activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                if (DebugSettings.consentMode === REAL_STATE) {
                    delegate?.getConsentManagementActivityLifecycleCallbacks()?.onActivityPaused(activity)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (DebugSettings.consentMode === REAL_STATE) {
                    delegate?.getConsentManagementActivityLifecycleCallbacks()?.onActivityResumed(activity)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                if (DebugSettings.consentMode === REAL_STATE) {
                    delegate?.getConsentManagementActivityLifecycleCallbacks()?.onActivitySaveInstanceState(activity, outState)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                if (DebugSettings.consentMode === REAL_STATE) {
                    delegate?.getConsentManagementActivityLifecycleCallbacks()?.onActivityStarted(activity)
                }
            }

            override fun onActivityStopped(activity: Activity) {
                if (DebugSettings.consentMode === REAL_STATE) {
                    delegate?.getConsentManagementActivityLifecycleCallbacks()?.onActivityStopped(activity)
                }
            }
        }
    }

    override fun getGDPRConsentString(): String {
        // In REAL_STATE with no delegate this falls through to the mock text "Mocked consent state
        // == REAL_STATE". In GEMIUS mode it yields "Mocked consent state == GEMIUS".
        return (if (DebugSettings.consentMode === REAL_STATE) {
            delegate?.getGDPRConsentString()
        } else null)
            ?: "Mocked consent state == " + DebugSettings.consentMode.name
    }

    override fun isExternalWebContentEnabled(): Boolean {
        return when (DebugSettings.consentMode) {
            // Comparing with true turns a missing delegate into false. For example, REAL_STATE
            // with a null delegate reports web content as disabled.
            REAL_STATE -> delegate?.isExternalWebContentEnabled() == true
            // Only this mode grants web content when mocking. In SNOWPLOW mode this method falls
            // to else and returns false, while the Snowplow check returns true.
            EXTERNAL_WEB_CONTENT -> true
            else -> false
        }
    }

    override fun isFirebaseAnalyticsEnabled(): Boolean {
        return when (DebugSettings.consentMode) {
            REAL_STATE -> delegate?.isFirebaseAnalyticsEnabled() == true
            FIREBASE_ANALYTICS -> true
            else -> false
        }
    }

    override fun isFirebasePerformanceEnabled(): Boolean {
        return when (DebugSettings.consentMode) {
            REAL_STATE -> delegate?.isFirebasePerformanceEnabled() == true
            FIREBASE_PERFORMANCE -> true
            else -> false
        }
    }

    override fun isGemiusCookiesEnabled(): Boolean {
        return when (DebugSettings.consentMode) {
            REAL_STATE -> delegate?.isGemiusCookiesEnabled() == true
            GEMIUS -> true
            else -> false
        }
    }

    override fun isSendingTrackingInfoToSnowplowEnabled(): Boolean {
        return when (DebugSettings.consentMode) {
            REAL_STATE -> delegate?.isSendingTrackingInfoToSnowplowEnabled() == true
            SNOWPLOW -> true
            else -> false
        }
    }

    /**
     * Outside REAL_STATE the listener is dropped, not stored, so it is never attached later if the
     * mode becomes REAL_STATE.
     */
    override fun listenToConsentsHaveBeenUpdated(consentsHaveBeenUpdatedInterface: ConsentsHaveBeenUpdatedInterface) {
        if (DebugSettings.consentMode === REAL_STATE) {
            delegate?.listenToConsentsHaveBeenUpdated(consentsHaveBeenUpdatedInterface)
        }
    }

    /**
     * No consent UI is shown in mock modes.
     */
    override fun showCMP(context: Context) {
        if (DebugSettings.consentMode === REAL_STATE) {
            delegate?.showCMP(context)
        }
    }

    /**
     * Also skipped outside REAL_STATE, so a listener added under REAL_STATE stays with the
     * delegate if the mode changes before this call.
     */
    override fun stopListeningToConsentsHaveBeenUpdated(consentsHaveBeenUpdatedInterface: ConsentsHaveBeenUpdatedInterface) {
        if (DebugSettings.consentMode === REAL_STATE) {
            delegate?.stopListeningToConsentsHaveBeenUpdated(consentsHaveBeenUpdatedInterface)
        }
    }
}
