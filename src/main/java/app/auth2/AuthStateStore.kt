package app.auth2

import android.content.Context
import android.content.SharedPreferences

import java.text.DateFormat
import java.util.Date

import net.openid.appauth.a_2

import org.json.JSONObject

internal class AuthStateStore(applicationContext: Context) {

    private val preferences: SharedPreferences = applicationContext.getSharedPreferences(
        "authState",
        Context.MODE_PRIVATE
    )

    /**
     * Falls back to a fresh empty state when nothing has been saved yet.
     */
    private var authState: a_2 = preferences.getString(KEY_AUTH_TOKENS, null)
        ?.let { a_2.m(it) }
        ?: a_2()

    fun getAuthState(): a_2 = authState

    /**
     * Saved immediately, so a restart after reset does not restore the old tokens.
     */
    fun resetAuthState() {
        authState = a_2()
        persist()
    }

    fun isAuthorized(): Boolean = authState.l()

    /**
     * Changes to authState reach storage only through this call; apply() writes asynchronously.
     */
    fun persist() {
        preferences.edit().putString(KEY_AUTH_TOKENS, authState.p()).apply()
    }

    /**
     * Output includes the raw access and refresh tokens; the readable time uses the device's
     * default locale.
     */
    fun toJsonString(): String {
        val accessTokenExpirationTime = authState.g()
        // JSONObject escapes slashes as \/; the replace undoes that for readability.
        return JSONObject()
            .putOpt("isAuthorized", authState.l())
            .putOpt("accessToken", authState.f())
            .putOpt("accessTokenExpirationTime", authState.g())
            .putOpt("accessTokenExpirationTime_readable", accessTokenExpirationTime?.let { DateFormat.getDateTimeInstance().format(Date(it)) })
            .putOpt("refreshToken", authState.k())
            .putOpt("needsTokenRefresh", authState.i())
            .toString(2)
            .replace("\\/", "/")
    }

    private companion object {
        const val KEY_AUTH_TOKENS = "appAuthState"
    }
}
