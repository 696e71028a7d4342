/*
 * Holds one AppAuth AuthState in memory, loaded from private SharedPreferences when the store is
 * built. It is written back as JSON only when persist or resetAuthState runs.
 */
package app.auth2

import android.content.Context
import android.content.SharedPreferences

import java.text.DateFormat
import java.util.Date

import net.openid.appauth.AuthState

import org.json.JSONObject

internal class AuthStateStore(applicationContext: Context) {

    private val preferences: SharedPreferences = applicationContext.getSharedPreferences(
        "authState",
        Context.MODE_PRIVATE
    )

    /**
     * An absent key gives a fresh, unauthorised state; a malformed stored string makes
     * jsonDeserialize throw from the constructor.
     */
    private var authState: AuthState = preferences.getString(KEY_AUTH_TOKENS, null)
        ?.let { AuthState.jsonDeserialize(it) }
        ?: AuthState()

    /**
     * Returns the live instance, so changes are saved only after persist().
     */
    fun getAuthState(): AuthState = authState

    fun resetAuthState() {
        authState = AuthState()
        persist()
    }

    fun isAuthorized(): Boolean = authState.isAuthorized

    fun persist() {
        // apply() writes asynchronously, so the disk copy may lag briefly.
        preferences.edit().putString(KEY_AUTH_TOKENS, authState.jsonSerializeString()).apply()
    }

    fun toJsonString(): String {
        val accessTokenExpirationTime = authState.accessTokenExpirationTime
        // putOpt skips null values, so a missing token or expiry is omitted. The replace undoes
        // escaped slashes, e.g. a\/b becomes a/b.
        return JSONObject()
            .putOpt("isAuthorized", authState.isAuthorized)
            .putOpt("accessToken", authState.accessToken)
            .putOpt("accessTokenExpirationTime", authState.accessTokenExpirationTime)
            .putOpt("accessTokenExpirationTime_readable", accessTokenExpirationTime?.let { DateFormat.getDateTimeInstance().format(Date(it)) })
            .putOpt("refreshToken", authState.refreshToken)
            .putOpt("needsTokenRefresh", authState.needsTokenRefresh)
            .toString(2)
            .replace("\\/", "/")
    }

    private companion object {
        const val KEY_AUTH_TOKENS = "appAuthState"
    }
}
