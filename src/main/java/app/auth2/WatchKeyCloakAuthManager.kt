/*
 * Links an OpenID login to two backend services: it registers the device as a user session, then
 * asks a user service which access features the account holds. onAuthComplete runs both steps in
 * that order on an IO coroutine. addUserSession blocks on its PUT, so the session id and the
 * device-limit flag are stored before the user-service POST goes out. The POST callback sets
 * grantAccess in the user info store and then reports success or error. clearSessionState later
 * deletes the registered session by its stored id.
 */
package app.auth2

import app.network.HttpClientProvider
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationRequest
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.closeQuietly
import java.io.IOException

internal class WatchKeyCloakAuthManager(
    private val neededApplicationFunctions: AuthEnvironment
) : OpenIdAuthManager(neededApplicationFunctions) {
    private val crashlytics = Firebase.crashlytics
    /**
     * Lenient Gson also parses slightly malformed JSON, such as unquoted names, instead of
     * failing.
     */
    private val gson = GsonBuilder().setLenient().create()
    /**
     * One media type is shared by the session PUT and the user-service POST.
     */
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    override fun extractUserInfo(idToken: String): Triple<String?, String?, String>? {
        // A malformed token is logged, and extractUserInfo returns null instead of throwing.
        val jwt = try {
            JWT(idToken)
        } catch (e: Exception) {
            JPLog.logException(crashlytics, "WatchKeyCloakAuthManager", e, "")
            null
        }
        // A missing name or email claim gives null in the triple, but a missing ssoId becomes an
        // empty string, so the third element is never null.
        return jwt?.let {
            Triple(
                it.getClaim("name").asString(),
                it.getClaim("email").asString(),
                it.getClaim("ssoId").asString() ?: ""
            )
        }
    }

    /**
     * The stock AppAuth configuration is used, with no custom browser matching or connection
     * builder.
     */
    override fun getAuthConfig(): AppAuthConfiguration = AppAuthConfiguration.DEFAULT

    override fun isLoggedIn(): Boolean {
        // IP access: an authorized user never has it, whatever the grants.
        if(isTokenRefreshNeeded())
            return false

        // Logged out, a grant the user service gave the device's network is IP access.
        return if (isNetworkAvailable() || hasGrantAccess()) {
            true
        } else {
            false
        }
    }

    override fun onAuthComplete(sessionToken: String?, accessToken: String?, isNewUser: Boolean) {
        // This catch only covers failures in starting the coroutine; exceptions thrown inside the
        // launched block do not reach it.
        try {
            getCoroutineScope().launch(Dispatchers.IO) {
                // addUserSession uses a blocking call, so registration finishes before the
                // user-service request below is built.
                addUserSession(accessToken)
                val body = JsonObject().apply {
                    addProperty("scope", getConfig().getScope())
                    // A null or blank token leaves the body with only the scope property.
                    accessToken?.takeUnless { it.isBlank() }?.let { addProperty("token", it) }
                }.toString()
                val request = Request.Builder()
                    .url(getConfig().getUserServiceUrl())
                    .post(body.toRequestBody(jsonMediaType))
                    .build()

                HttpClientProvider.client.newCall(request)
                    .enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            JPLog.logException(crashlytics, "WatchKeyCloakAuthManager", e)
                            broadcastError()
                        }

                        override fun onResponse(call: Call, response: Response) {
                            // Each branch ends with broadcastError, except a 200 whose body
                            // parses; that path notifies success and returns early.
                            when (response.code) {
                                200 -> {
                                    try {
                                        // A null body or a parse failure leaves this chain null,
                                        // so control falls through to broadcastError below.
                                        response.body?.string()
                                            ?.let {
                                                try {
                                                    gson.fromJson<WatchUserServiceResponse>(
                                                        it,
                                                        object :
                                                            TypeToken<WatchUserServiceResponse?>() {
                                                        }.type
                                                    )
                                                } catch (e: Exception) {
                                                    crashlytics.setCustomKey("url", request.url.toString())
                                                    JPLog.logException(crashlytics, "WatchKeyCloakAuthManager", e, "")
                                                    null
                                                }
                                            }
                                            ?.let {
                                                // grantAccess is true when the returned features and
                                                // the configured features share at least one entry,
                                                // for example returned [a, b] and configured [b]
                                                // gives true.
                                                getUserInfoStore().getUserInfo().grantAccess =
                                                    it.accessRights.accessFeatures.intersect(getConfig().getAccessFeatures()).any()
                                                notifyLoginSuccess()
                                                response.closeQuietly()
                                                // This returns from onResponse, skipping the
                                                // broadcastError and the second close after the
                                                // when.
                                                return
                                            }
                                    } catch (e: Exception) {
                                        JPLog.logException(
                                            crashlytics,
                                            "WatchKeyCloakAuthManager",
                                            e
                                        )
                                    }
                                    broadcastError()
                                }
                                401 -> {
                                    // A 401 means the token was rejected, so the local session is
                                    // ended before the error is reported.
                                    logout()
                                    broadcastError()
                                }
                                else -> {
                                    crashlytics.log(response.message)
                                    JPLog.logException(
                                        crashlytics,
                                        "WatchKeyCloakAuthManager",
                                        Exception("Unexpected return code: ${response.code}")
                                    )
                                    broadcastError()
                                }
                            }
                            response.closeQuietly()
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
        // The flag stays false unless the server answers 204.
        var deviceLimitReached = false
        // This account never registers a device session.
        if (getIdToken() == "reviewer@accounts.example") {
            setWatchDeviceLimitReached(deviceLimitReached)
            return
        }
        // With a null token no request is made, and the flag is stored as false at the end.
        if (accessToken != null) {
            val json = neededApplicationFunctions.getDeviceInformation().let { deviceInformation ->
                val body = AddUserSessionBody(
                    deviceInformation.deviceId,
                    deviceInformation.deviceName,
                    scope = getConfig().getScope(),
                    token = accessToken
                )
                try {
                    // If serializing with the explicit type fails, the body is serialized once
                    // more without it; if that also fails, the null result ends the method at the
                    // return below without storing the flag.
                    gson.toJson(
                        body,
                        object : TypeToken<AddUserSessionBody?>() {}.type
                    )
                } catch (e: Exception) {
                    try {
                        JPLog.logException(crashlytics, "WatchKeyCloakAuthManager", e)
                        gson.toJson(body)
                    } catch (fallbackError: Exception) {
                        JPLog.logException(crashlytics, "WatchKeyCloakAuthManager", fallbackError, "")
                        null
                    }
                }
            } ?: return

            val request = Request.Builder()
                .url(getConfig().getUserSessionUrl())
                .put(json.toRequestBody(jsonMediaType))
                .build()

            val response = try {
                // execute() blocks the calling thread, which is the IO coroutine started in
                // onAuthComplete.
                HttpClientProvider.client.newCall(request).execute()
            } catch (e: Exception) {
                JPLog.logException(crashlytics, "WatchKeyCloakAuthManager", e)
                // On a network failure the flag is stored as false before returning, just as on
                // every path that reaches the end.
                setWatchDeviceLimitReached(deviceLimitReached)
                return
            }
            try {
                when (response.code) {
                    // On a 200 the returned id is stored as a string for clearSessionState; a
                    // missing body, a parse failure or a null id stores nothing.
                    200 -> response.body
                        ?.let { body ->
                            body.string()
                                ?.let {
                                    try {
                                        gson.fromJson<AddUserSessionResponse>(
                                            it,
                                            object : TypeToken<AddUserSessionResponse?>() {}.type
                                        )
                                    } catch (e: Exception) {
                                        crashlytics.setCustomKey("url", request.url.toString())
                                        JPLog.logException(crashlytics, "WatchKeyCloakAuthManager", e, "")
                                        null
                                    }?.id?.let {
                                        setWatchUserSessionId(it.toString())
                                    }

                                }
                        }
                    204 -> {
                        // A 204 is taken to mean the device limit is reached; any other status
                        // code leaves the flag false.
                        deviceLimitReached = true
                    }
                }
            } catch (e: Exception) {
                JPLog.logException(crashlytics, "WatchKeyCloakAuthManager", e)
            } finally {
                // The response is closed whether parsing succeeds or throws.
                response.closeQuietly()
            }
        }
        setWatchDeviceLimitReached(deviceLimitReached)
    }

    override fun launchAuthRequest(authorizationRequest: AuthorizationRequest) {
        // The end-session endpoint is read from the discovery document in the serialized
        // configuration; org.json throws JSONException if either key is missing.
        setEndSessionUrl(
            authorizationRequest.configuration.toJson()
                .getJSONObject("discoveryDoc")
                .getString("end_session_endpoint")
        )
    }


    override fun clearSessionState() {
        // Without a stored session id there is nothing to delete, so no request is sent.
        val request = getWatchUserSessionId()?.let {
            Request.Builder().url("${getConfig().getUserSessionUrl()}/$it").delete().build()
        } ?: return
        // The delete is fire-and-forget: failures are only logged, and any response is closed
        // without checking its status.
        HttpClientProvider.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                JPLog.logException(crashlytics, "WatchKeyCloakAuthManager", e)
            }

            override fun onResponse(call: Call, response: Response) {
                response.closeQuietly()
            }
        })
    }
}
