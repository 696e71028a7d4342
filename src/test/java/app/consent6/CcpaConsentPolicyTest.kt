/*
 * Checks the CCPA banner decision against the device's own consent storage. The stored CCPA
 * timestamp is compared with the timeout in the banner options to choose whether the first layer
 * is shown.
 */
package app.consent6

import app.logging.Logger
import app.storage.SessionStorage
import com.usercentrics.sdk.models.common.InitialLayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ui.layout.BannerOptions

/** The CCPA decision whether to show the banner, on the device's consent storage. */
@RunWith(RobolectricTestRunner::class)
class CcpaConsentPolicyTest {
    private val storage = SessionStorage(RuntimeEnvironment.getApplication())
    /**
     * The policy reads ccpaTimestamp from the same storage that the test writes.
     */
    private val policy = DefaultCcpaConsentPolicy(Logger(), storage)
    /**
     * Only the timeout varies between calls. showOnFirstVisit is always true.
     */
    private fun options(timeoutSeconds: Int? = null) =
        BannerOptions(null, null, showLogo = false, timeoutSeconds = timeoutSeconds, showDetails = null, showOnFirstVisit = true)

    @Test
    fun theBannerReshowsOnlyAfterTheTimeoutInSeconds() {
        // The last CCPA action is set to 30 seconds ago.
        storage.ccpaTimestamp = System.currentTimeMillis() - 30_000
        // 30 s is less than the 60 s timeout, so nothing is shown.
        assertEquals(InitialLayer.NONE, policy.resolveLayer(options(timeoutSeconds = 60), settingsChanged = false))
        // 30 s is more than the 10 s timeout, so the first layer is shown again.
        assertEquals(InitialLayer.FIRST_LAYER, policy.resolveLayer(options(timeoutSeconds = 10), settingsChanged = false))
    }
}
