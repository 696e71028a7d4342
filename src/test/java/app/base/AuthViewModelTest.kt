/*
 * Checks that the view model's user access is built from the auth manager's callbacks when it is
 * created, and is rebuilt when one of the auth manager's broadcasts arrives. A fixed set of
 * callbacks is wrapped in a MockableAuthManager. The global DebugSettings feature mode is then
 * switched before each broadcast, so the mocked access state replaces the callbacks' answers. The
 * mode is put back after each test.
 */
package app.base

import android.content.Intent
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.robolectric.RuntimeEnvironment
import app.auth.MockableAuthManager
import app.auth2.AuthActivityView
import app.auth2.AuthCallbacks
import app.debug.DebugSettings
import dk.jp.android.features.debug.AccessState
import dk.jp.jpauthmanager.models.UserAccessData
import java.lang.ref.WeakReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AuthViewModelTest {
    /** A signed-in user without a subscription, as a real manager reports one (isTokenRefreshNeeded: logged in; isLoggedIn: IP access). */
    private val signedIn = object : AuthCallbacks {
        override fun isNetworkAvailable() = false
        override fun isLoggedIn() = false
        override fun isRedirecting() = false
        override fun hasGrantAccess() = false
        override fun isTokenRefreshNeeded() = true
        override fun getAccessToken(): String? = null
        override fun getIdToken() = "test.user@example.com"
        override fun getRefreshToken() = "Test User"
        override fun getUserId() = "test-user-1"
        override fun attachView(activity: WeakReference<AuthActivityView>) {}
        override fun detachView(activity: WeakReference<AuthActivityView>) {}
        override fun handleRedirect(intent: Intent?) {}
        override fun clearSession() {}
    }

    private val broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())

    @After
    fun reset() {
        // DebugSettings is process-wide state. Without this reset, a mocked mode left over from
        // the test would change the access that later tests see.
        DebugSettings.featureMode = AccessState.REAL_STATE
    }

    @Test
    fun userAccessComesFromTheAuthManagerAndIsRebuiltOnABroadcast() {
        // An empty anonymous subclass is what gets constructed. It is given the callbacks through
        // MockableAuthManager and the same LocalBroadcastManager that the test sends on.
        val viewModel = object : AuthViewModel(MockableAuthManager(signedIn), broadcasts) {}
        // The expected name comes from getRefreshToken and the email from getIdToken, and
        // isLoggedIn is true although the callback returns false. This shows how the view model
        // maps the callbacks onto UserAccessData.
        assertEquals(
            UserAccessData(isLoggedIn = true, grantAccess = false, grantAccessLight = false, nameOfUser = "Test User",
                emailOfUser = "test.user@example.com", hasDevicelimitBeenReached = false, hasIPAccess = false),
            viewModel.userAccess.value,
        )

        // The mode must be set before the broadcast, because the rebuild reads it at that moment.
        DebugSettings.featureMode = AccessState.SUBSCRIBER_DEVICE_LIMIT_REACHED
        broadcasts.sendBroadcast(Intent("dk.jp.authmanager.success"))
        // LocalBroadcastManager delivers through a main-looper handler, so the looper has to be
        // drained before the new value can be read.
        shadowOf(Looper.getMainLooper()).idle()
        val access = viewModel.userAccess.value!!
        assertEquals(listOf(true, true, true), listOf(access.isLoggedIn, access.grantAccess, access.hasDevicelimitBeenReached))

        DebugSettings.featureMode = AccessState.LOGGED_OUT
        // A logout broadcast with LOGGED_OUT mode must clear both the logged-in flag and the
        // access grant.
        broadcasts.sendBroadcast(Intent("dk.jp.authmanager.logout"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, viewModel.userAccess.value!!.isLoggedIn)
        assertEquals(false, viewModel.userAccess.value!!.grantAccess)
    }
}
