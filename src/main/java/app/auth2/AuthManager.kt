/*
 * Customises an OpenID login flow. Once a token arrives, it fetches grant flags for the user,
 * stores them in the user info and signals success or error. It also reads name, email and subject
 * from an ID token, and it builds a Custom Tabs intent pinned to a chosen browser package. Whether
 * the environment reports an authenticated user decides which scopes the grants call sends.
 */
package app.auth2

import app.grants.GrantsApi

import com.auth0.android.jwt.JWT
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

import dk.jp.common.JPLog

import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService

internal class AuthManager(private val environment: AuthEnvironment) : OpenIdAuthManager(environment) {

    override fun getAuthConfig(): AppAuthConfiguration = AppAuthConfiguration.DEFAULT

    private val api = GrantsApi()
    private val crashlytics = Firebase.crashlytics

    /**
     * A null token ends here silently, so there is no grant call and no success or error signal.
     */
    override fun onAuthComplete(token: String?, sessionId: String?, forceRefresh: Boolean) {
        if (token == null) return

        val scopes =
            if (environment.isUserAuthenticated()) getConfig().getLoggedInScopes() else getConfig().getAnonymousScopes()
        api.fetchGrants(
            getUserInfoStore().getUserInfo().ssoId,
            token,
            getConfig().getClientId(),
            getIdToken(),
            getConfig().getProductId(),
            scopes
        ) { result ->

            val exception = result.exception
            if (exception != null) {
                JPLog.logException(
                    crashlytics,
                    "JpAuthManager", exception
                )
            }
            // A missing result value counts as no grant, so an exception with no value falls
            // through to the error branch.
            val grantAccess = result.value?.grantAccess ?: false
            val grantAccessLight = result.value?.grantAccessLight ?: false

            // Any grant wins over an exception. For example, a value of (false, true) alongside an
            // exception still stores false/true and reports success.
            if (grantAccess || grantAccessLight) {
                getUserInfoStore().getUserInfo().grantAccess = grantAccess
                getUserInfoStore().getUserInfo().grantAccessLight = grantAccessLight
                notifyLoginSuccess()
            } else if (result.exception != null) {
                broadcastError()
            } else {
                getUserInfoStore().getUserInfo().grantAccess = false
                getUserInfoStore().getUserInfo().grantAccessLight = false
                notifyLoginSuccess()
            }
        }
    }

    public override fun extractUserInfo(idToken: String): Triple<String?, String?, String>? {

        var jwt: JWT? = null
        // A token that fails to parse is logged and leads to a null result instead of an
        // exception.
        try {
            jwt = JWT(idToken)
        } catch (e: Exception) {
            JPLog.logException(
                crashlytics,
                "JpAuthManager", e, "")
        }

        if (jwt != null) {
            val ssoId = jwt.subject
            // Without a subject claim the token is rejected. Name and email may be null in the
            // returned Triple, ordered (name, email, ssoId).
            if (ssoId != null) {
                val email = jwt.getClaim("email").asString()
                val name = jwt.getClaim("name").asString()
                return Triple(name, email, ssoId)
            }
        }
        return null
    }

    override fun clearSessionState() {
    }

    /**
     * Builds a Custom Tabs intent with getLogoutUri() as the likely-launch hint, stores it, then
     * restricts it to the package from getBrowserPackageName.
     */
    override fun launchAuthRequest(authorizationRequest: AuthorizationRequest) {
        val customTabsIntent = AuthorizationService(
            environment.getApplicationContext(),
            getAuthConfig()
        ).createCustomTabsIntentBuilder(getLogoutUri()).build()
        setCustomTabsIntent(customTabsIntent)
        getCustomTabsIntent()?.intent?.setPackage(getBrowserPackageName())
    }
}
