package app.auth2

import ai.s_2
import app.network.RawTrans
import bi.w_2
import cm.a0_2
import cm.b0_2
import cm.c0_2
import cm.e_2
import cm.f_2
import cm.x_2
import com.auth0.android.jwt.JWT
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import dk.jp.common.JPLog
import dk.jp.jpauthmanager.models.AddUserSessionBody
import dk.jp.jpauthmanager.models.AddUserSessionResponse
import dk.jp.jpauthmanager.models.WatchUserServiceResponse
import coroutines.a1_2
import kotlinx.coroutines.launch
import java.io.IOException

internal class WatchKeyCloakAuthManager(
    private val neededApplicationFunctions: AuthEnvironment
) : OpenIdAuthManager(neededApplicationFunctions) {
    private val crashlytics = Firebase.crashlytics
    private val gson = GsonBuilder().g().create()
    private val jsonMediaType = x_2.e.a("application/json; charset=utf-8")

    override fun getUserInfo(idToken: String): s_2<String?, String?, String?>? {
        // A malformed token is logged, and getUserInfo returns null instead of throwing.
        val jwt = try {
            JWT(idToken)
        } catch (e: Exception) {
            JPLog.logException(crashlytics, "WatchKeyCloakAuthManager", e, "")
            null
        }
        return jwt?.let {
            s_2(
                it.getClaim("name").asString(),
                it.getClaim("email").asString(),
                it.getClaim("ssoId").asString() ?: ""
            )
        }
    }

    override val authConfig: yl.b_2
        get() = yl.b_2.d

    override fun isLoggedIn(): Boolean {
        // A token that needs refreshing counts as logged out, whatever the network or grant state.
        if(isTokenRefreshNeeded())
            return false

        // Online, a current token is enough. Offline, the user stays logged in only if access was
        // granted earlier.
        return if (isNetworkAvailable() || hasGrantAccess) {
            true
        } else {
            false
        }
    }

    override fun handleFreshTokens(sessionToken: String?, accessToken: String?, isNewUser: Boolean) {
        // This only catches failures in starting the coroutine. Exceptions thrown inside the
        // launched block do not reach this catch.
        try {
            coroutineScope.launch(a1_2.b()) {
                // addUserSession waits for its own reply before returning, so the device-limit
                // flag and session id are set before the user-service request goes out.
                addUserSession(accessToken)
                val body = JsonObject().apply {
                    addProperty("scope", config.scope)
                    // A null or blank token is left out, so the body then carries only the scope.
                    accessToken?.takeUnless { it.isBlank() }?.let { addProperty("token", it) }
                }.toString()
                val request = a0_2.a_2()
                    .n(config.userServiceUrl)
                    .j(b0_2.a.c(body, jsonMediaType))
                    .b()

                RawTrans.httpClient().a(request)
                    .w(object : f_2 {
                        override fun onFailure(call: e_2, e: IOException) {
                            JPLog.logException(crashlytics, "WatchKeyCloakAuthManager", e)
                            broadcastError()
                        }

                        override fun onResponse(call: e_2, response: c0_2) {
                            when (response.m()) {
                                200 -> {
                                    try {
                                        response.a()?.n()
                                            ?.let {
                                                try {
                                                    gson.fromJson<WatchUserServiceResponse>(
                                                        it,
                                                        object :
                                                            TypeToken<WatchUserServiceResponse?>() {
                                                        }.type
                                                    )
                                                } catch (e: Exception) {
                                                    // The request URL is attached before logging, so the
                                                    // parse failure report shows which endpoint
                                                    // answered.
                                                    request.i()?.let { requestUrl -> crashlytics.setCustomKey("url", requestUrl.toString()) }
                                                    JPLog.logException(crashlytics, "WatchKeyCloakAuthManager", e, "")
                                                    null
                                                }
                                            }
                                            ?.let {
                                                // grantAccess is derived from the response's
                                                // accessFeatures together with
                                                // config.accessFeatures.
                                                userInfoStore.userInfo().grantAccess =
                                                    w_2.P(w_2.e0(it.accessRights.accessFeatures, config.accessFeatures))
                                                onAuthSuccess()
                                                em.b_2.j(response)
                                                // Returning here skips the error broadcast and the
                                                // release at the end of onResponse, so the response
                                                // is released on this path just before it.
                                                return
                                            }
                                    } catch (e: Exception) {
                                        JPLog.logException(
                                            crashlytics,
                                            "WatchKeyCloakAuthManager",
                                            e
                                        )
                                    }
                                    // Reached when the body is absent, fails to parse, or the
                                    // grant step throws. All of these count as failure.
                                    broadcastError()
                                }
                                // A 401 clears the login before the error is broadcast.
                                401 -> {
                                    logout()
                                    broadcastError()
                                }
                                else -> {
                                    crashlytics.log(response.B())
                                    JPLog.logException(
                                        crashlytics,
                                        "WatchKeyCloakAuthManager",
                                        Exception("Unexpected return code: ${response.m()}")
                                    )
                                    broadcastError()
                                }
                            }
                            em.b_2.j(response)
                        }
                    })
            }
        } catch (e: Exception) {
            JPLog.logException(crashlytics, "WatchKeyCloakAuthManager", e)
        }
    }

    private fun addUserSession(
        accessToken: String?
    ) {
        // Stays false unless the session call answers 204, so a failed or unparsed call reports no
        // device limit.
        var deviceLimitReached = false
        // This account never registers a device session.
        if (currentUserIdentifier == "reviewer@accounts.example") {
            setWatchDeviceLimitReached(deviceLimitReached)
            return
        }
        // With no token no session is registered, and the flag is set to false below.
        if (accessToken != null) {
            val json = neededApplicationFunctions.deviceInformation().let { deviceInformation ->
                val body = AddUserSessionBody(
                    deviceInformation.deviceId,
                    deviceInformation.deviceName,
                    scope = config.scope,
                    token = accessToken
                )
                try {
                    gson.toJson(
                        body,
                        object : TypeToken<AddUserSessionBody?>() {}.type
                    )
                } catch (e: Exception) {
                    // Retries with the type taken from the object itself after the explicit-type
                    // attempt throws.
                    try {
                        JPLog.logException(crashlytics, "WatchKeyCloakAuthManager", e)
                        gson.toJson(body)
                    } catch (fallbackError: Exception) {
                        JPLog.logException(crashlytics, "WatchKeyCloakAuthManager", fallbackError, "")
                        null
                    }
                }
            } ?: return

            val request = a0_2.a_2()
                .n(config.userSessionUrl)
                .k(b0_2.a.c(json, jsonMediaType))
                .b()

            val response = try {
                RawTrans.httpClient().a(request).l()
            } catch (e: Exception) {
                JPLog.logException(crashlytics, "WatchKeyCloakAuthManager", e)
                setWatchDeviceLimitReached(deviceLimitReached)
                return
            }
            try {
                when (response.m()) {
                    200 -> response.a()
                        ?.let { body ->
                            body.n()
                                ?.let {
                                    try {
                                        gson.fromJson<AddUserSessionResponse>(
                                            it,
                                            object : TypeToken<AddUserSessionResponse?>() {}.type
                                        )
                                    } catch (e: Exception) {
                                        request.i()?.let { requestUrl -> crashlytics.setCustomKey("url", requestUrl.toString()) }
                                        JPLog.logException(crashlytics, "WatchKeyCloakAuthManager", e, "")
                                        null
                                    }?.id?.let {
                                        setWatchUserSessionId(it.toString())
                                    }

                                }
                        }
                    // A 204 reply is taken as the device limit being reached. No session id is
                    // stored in that case.
                    204 -> {
                        deviceLimitReached = true
                    }
                }
            } catch (e: Exception) {
                JPLog.logException(crashlytics, "WatchKeyCloakAuthManager", e)
            } finally {
                // Released whether the reply was parsed or parsing threw.
                em.b_2.j(response)
            }
        }
        setWatchDeviceLimitReached(deviceLimitReached)
    }

    override fun launchAuthRequest(authorizationRequest: yl.f_2) {
        setEndSessionUrl(
            authorizationRequest.a.d()
                .getJSONObject("discoveryDoc")
                .getString("end_session_endpoint")
        )
    }


    override fun clearSessionState() {
        // Without a stored session id there is nothing to delete, so no request is sent.
        val request = watchUserSessionId?.let {
            a0_2.a_2.e(
                a0_2.a_2().n("${config.userSessionUrl}/$it"),
                null,
                1,
                null
            ).b()
        } ?: return
        RawTrans.httpClient().a(request).w(object : f_2 {
            override fun onFailure(call: e_2, e: IOException) {
                JPLog.logException(crashlytics, "WatchKeyCloakAuthManager", e)
            }

            override fun onResponse(call: e_2, response: c0_2) {
                // The status is not checked here; the response is only released.
                em.b_2.j(response)
            }
        })
    }
}
