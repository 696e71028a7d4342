/*
 * Loads one UserInfo from shared preferences at construction, hands out that same instance, and
 * stores it as Gson JSON on save.
 */
package userinfo

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

import dk.jp.jpauthmanager.models.UserInfo

/**
 * Keeps the signed-in user's details (name, e-mail, SSO id and grant flags) across restarts. Changes
 * to the held UserInfo reach storage only through save().
 */
class UserInfoStore(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Missing and unparseable stored JSON both fall back to an empty UserInfo with blank ssoId and
     * no grant access.
     */
    private var userInfo: UserInfo = preferences.getString(KEY_USER_INFO, null)
        ?.let { runCatching { gson.fromJson(it, UserInfo::class.java) }.getOrNull() }
        ?: emptyUserInfo()

    fun getUserInfo(): UserInfo = userInfo

    fun save() {
        preferences.edit().putString(KEY_USER_INFO, gson.toJson(userInfo)).apply()
    }

    /**
     * Resets only the held instance; storage keeps the old JSON until save, and returning this
     * allows clear().save().
     */
    fun clear(): UserInfoStore {
        userInfo = emptyUserInfo()
        return this
    }

    private fun emptyUserInfo() = UserInfo(ssoId = "", grantAccess = false)

    private companion object {
        const val KEY_USER_INFO = "userInfo"
    }
}
