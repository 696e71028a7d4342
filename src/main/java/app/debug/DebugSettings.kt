/*
 * Holds process-wide mutable debug switches: a general on/off flag plus overrides for
 * feature-access and consent-tracking state.
 */
package app.debug

import dk.jp.android.features.debug.AccessState
import dk.jp.android.features.debug.TrackingService

object DebugSettings {
    var enabled: Boolean = false

    var featureMode: AccessState = AccessState.REAL_STATE
    var consentMode: TrackingService = TrackingService.REAL_STATE
}
