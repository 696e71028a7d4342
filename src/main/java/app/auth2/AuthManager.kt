package app.auth2

import ai.s_2

import app.grants.GrantsApi

import com.auth0.android.jwt.JWT
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

import dk.jp.common.JPLog

internal class AuthManager(neededApplicationFunctions: AuthEnvironment) : OpenIdAuthManager(neededApplicationFunctions) {

    private val environment: AuthEnvironment = neededApplicationFunctions
    override val authConfig: yl.b_2
        get() = yl.b_2.d

    private val api = GrantsApi()
    private val crashlytics2 = Firebase.crashlytics

    /**
     * A null token returns early: no grant fetch, no success and no error broadcast.
     */
    override fun onAuthComplete(token: String?, sessionId: String?, forceRefresh: Boolean) {
        if (token == null) return

        val scopes =
            if (environment.isLoggedIn) config.getLoggedInScopes() else config.getAnonymousScopes()
        api.fetchGrants(
            userInfoStore.getUserInfo().getSsoId(),
            token,
            config.getClientId(),
            idToken,
            config.getProductId(),
            scopes
        ) { u ->

            val exception = u.getException()
            if (exception != null) {
                JPLog.logException(
                    crashlytics2,
                    "JpAuthManager", exception
                )
            }
            // A missing value counts as no access for both flags.
            val grantAccess = u.getValue()?.grantAccess ?: false
            val grantAccessLight = u.getValue()?.grantAccessLight ?: false

            // Either granted flag means success even if an exception came back. An error is
            // broadcast only when neither flag is set and an exception exists. Otherwise both
            // flags are cleared and success is still reported.
            if (grantAccess || grantAccessLight) {
                userInfoStore.getUserInfo().setGrantAccess(grantAccess)
                userInfoStore.getUserInfo().setGrantAccessLight(grantAccessLight)
                onAuthSuccess()
            } else if (u.getException() != null) {
                broadcastError()
            } else {
                userInfoStore.getUserInfo().setGrantAccess(false)
                userInfoStore.getUserInfo().setGrantAccessLight(false)
                onAuthSuccess()
            }
        }
    }

    /**
     * Returns (name, email, ssoId), or null when the token fails to parse or ssoId is null. Parse
     * failures are logged to Crashlytics, never thrown. Name and email may still be null.
     */
    public override fun parseIdToken(idToken: String): s_2<String?, String?, String?>? {

        var jwt: JWT? = null
        try {
            jwt = JWT(idToken)
        } catch (e: Exception) {
            JPLog.logException(
                crashlytics2,
                "JpAuthManager", e, "")
        }

        if (jwt != null) {
            val ssoId = jwt.g()
            if (ssoId != null) {
                val email = jwt.getClaim("email").asString()
                val name = jwt.getClaim("name").asString()
                return s_2(name, email, ssoId)
            }
        }
        return null
    }

    override fun clearSessionState() {
    }

    override fun launchAuthRequest(authorizationRequest: yl.f_2) {
        val request = net.openid.appauth.d_2(
            environment.applicationContext,
            authConfig
        ).b(logoutUri).a()
        authCallback = request
        authCallback?.a?.setPackage(browserPackageName)
    }
}
