/*
 * Checks how the consent wrapper chooses its answers. In the real-state debug mode it forwards
 * each question to its delegate, and with no delegate it grants nothing. In a mocked mode it
 * grants only the service named by that mode, whatever the delegate says. The consent string then
 * reports the mode. The global consent mode is put back after each test.
 */
package app.consent

import android.content.Context
import app.debug.DebugSettings
import dk.jp.android.features.consentManagement.ConsentManagementInterface
import dk.jp.android.features.consentManagement.ConsentsHaveBeenUpdatedInterface
import dk.jp.android.features.debug.TrackingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ConsentManagementWrapperTest {
    /**
     * This delegate grants every service and returns a fixed consent string. The
     * lifecycle-callbacks getter throws, so any call to it fails the test.
     */
    private val granting = object : ConsentManagementInterface {
        override fun getConsentManagementActivityLifecycleCallbacks() = throw UnsupportedOperationException()
        override fun getGDPRConsentString() = "TCSTRING"
        override fun isExternalWebContentEnabled() = true
        override fun isFirebaseAnalyticsEnabled() = true
        override fun isFirebasePerformanceEnabled() = true
        override fun isGemiusCookiesEnabled() = true
        override fun isSendingTrackingInfoToSnowplowEnabled() = true
        override fun listenToConsentsHaveBeenUpdated(consentsHaveBeenUpdatedInterface: ConsentsHaveBeenUpdatedInterface) {}
        override fun showCMP(context: Context) {}
        override fun stopListeningToConsentsHaveBeenUpdated(consentsHaveBeenUpdatedInterface: ConsentsHaveBeenUpdatedInterface) {}
    }

    @After
    fun reset() {
        // DebugSettings.consentMode is global, so a mocked mode must not leak into other tests.
        DebugSettings.consentMode = TrackingService.REAL_STATE
    }

    @Test
    fun realStateAsksTheDelegateAndWithoutOneGrantsNothing() {
        assertTrue(ConsentManagementWrapper(granting).isSendingTrackingInfoToSnowplowEnabled())
        assertEquals("TCSTRING", ConsentManagementWrapper(granting).getGDPRConsentString())
        // With no delegate, every consent answers false and the consent string names the current
        // mode.
        val none = ConsentManagementWrapper()
        assertFalse(none.isFirebaseAnalyticsEnabled())
        assertEquals("Mocked consent state == REAL_STATE", none.getGDPRConsentString())
    }

    @Test
    fun aMockedModeGrantsOnlyItsOwnServiceAndIgnoresTheDelegate() {
        // GEMIUS mode is set before the wrapper is built.
        DebugSettings.consentMode = TrackingService.GEMIUS
        val wrapper = ConsentManagementWrapper(granting)
        assertTrue(wrapper.isGemiusCookiesEnabled())
        // Snowplow and external content report false even though the delegate grants them, because
        // the mode alone decides.
        assertFalse(wrapper.isSendingTrackingInfoToSnowplowEnabled())
        assertFalse(wrapper.isExternalWebContentEnabled())
        assertEquals("Mocked consent state == GEMIUS", wrapper.getGDPRConsentString())
    }
}
