package app.auth

import app.auth2.AuthCallbacks
import app.debug.DebugSettings

import dk.jp.android.features.debug.AccessState

/**
 * Debug-menu wrapper of the real auth manager: while DebugSettings.featureMode is REAL_STATE every
 * call goes to [authManager]; the other modes answer the login and access queries as that state
 * would. Tokens, user details and the login/logout flow always come from [authManager].
 * The members answer in the meaning their bodies give them: isTokenRefreshNeeded is logged in,
 * isNetworkAvailable full access, hasGrantAccess light access, isRedirecting the device limit and
 * isLoggedIn IP access.
 */
class MockableAuthManager(private val authManager: AuthCallbacks) : AuthCallbacks by authManager {

    private val mode: AccessState
        get() = DebugSettings.featureMode

    override fun isTokenRefreshNeeded(): Boolean = when (mode) {
        AccessState.REAL_STATE -> authManager.isTokenRefreshNeeded()
        AccessState.LOGGED_OUT -> false
        else -> true
    }

    // Every mocked state is logged in, or logged out without a grant: none has IP access.
    override fun isLoggedIn(): Boolean = mode == AccessState.REAL_STATE && authManager.isLoggedIn()

    override fun isNetworkAvailable(): Boolean = when (mode) {
        AccessState.REAL_STATE -> authManager.isNetworkAvailable()
        AccessState.SUBSCRIBER_ACCESS, AccessState.SUBSCRIBER_DEVICE_LIMIT_REACHED -> true
        else -> false
    }

    override fun hasGrantAccess(): Boolean = when (mode) {
        AccessState.REAL_STATE -> authManager.hasGrantAccess()
        AccessState.SUBSCRIBER_ACCESS, AccessState.SUBSCRIBER_ACCESS_LIGHT,
        AccessState.SUBSCRIBER_DEVICE_LIMIT_REACHED -> true
        else -> false
    }

    override fun isRedirecting(): Boolean = when (mode) {
        AccessState.REAL_STATE -> authManager.isRedirecting()
        else -> mode == AccessState.SUBSCRIBER_DEVICE_LIMIT_REACHED
    }

}
