/*
 * Gson maps each field to the JSON key named in its annotation; scope defaults to "APP" and the
 * other four fields to empty strings.
 */
package dk.jp.jpauthmanager.models

import com.google.gson.annotations.SerializedName

data class AddUserSessionBody (
    @SerializedName("deviceId")
    val deviceId: String = "",

    @SerializedName("deviceName")
    val deviceName: String = "",

    @SerializedName("scope")
    val scope: String = "APP",

    @SerializedName("site")
    val site: String = "",

    @SerializedName("token")
    val token: String = ""
)
