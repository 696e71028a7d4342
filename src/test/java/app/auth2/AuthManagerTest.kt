/*
 * Tests AuthManager against a local auth server: reading user details from an id token, and
 * applying grants fetched from a URL set through a system property.
 */
package app.auth2

import android.content.Context
import android.os.Looper
import authserver.LocalAuthServer
import app.auth.AuthConfigFactory
import dk.jp.jpauthmanager.models.DeviceInformation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AuthManagerTest {
    /**
     * A new server starts per test instance and is stopped in stop, which also clears grants.url
     * so it cannot leak into later tests.
     */
    private val server = LocalAuthServer().start()
    private val environment = object : AuthEnvironment {
        override fun getConfig() = AuthConfigFactory.createAuthConfig(RuntimeEnvironment.getApplication())
        override fun isUserAuthenticated() = false
        override fun getDeviceInformation() = DeviceInformation("device", "Test device")
        override fun getApplicationContext(): Context = RuntimeEnvironment.getApplication()
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("grants.url")
    }

    /**
     * Polls up to 200 times, about four seconds, idling the main looper each round; on timeout it
     * returns quietly and the following assertion fails.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun userInfoIsTakenFromTheIdTokenAndAMalformedTokenGivesNone() {
        val manager = AuthManager(environment)
        assertEquals(Triple("Test User", "test.user@example.com", "test-user-1"), manager.extractUserInfo(server.idToken("client")))
        // A token that is not a JWT yields null rather than an exception.
        assertNull(manager.extractUserInfo("not-a-jwt"))
    }

    @Test
    fun grantsFromTheServiceBecomeTheUsersAccess() {
        System.setProperty("grants.url", server.baseUrl + "/grants")
        val manager = AuthManager(environment)
        manager.onAuthComplete("access-token", "id-token", true)
        // Before the server grants access, waiting 300 ms still leaves isNetworkAvailable false.
        Thread.sleep(300)
        assertFalse(manager.isNetworkAvailable())

        server.grantAccess(full = true, light = false)
        manager.onAuthComplete("access-token", "id-token", true)
        waitFor { manager.isNetworkAvailable() }
        assertTrue(manager.isNetworkAvailable())
        // Full access makes isNetworkAvailable true while hasGrantAccess stays false.
        assertFalse(manager.hasGrantAccess())
    }
}
