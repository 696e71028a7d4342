/*
 * Gson fills each field from the JSON key named in its annotation, leaving null where that key is
 * absent; id is typed Any, so it accepts any JSON value type.
 */
package dk.jp.jpauthmanager.models

import com.google.gson.annotations.SerializedName

data class AddUserSessionResponse(
    @SerializedName("deviceId")
    val deviceId: String? = null,

    @SerializedName("deviceName")
    val deviceName: String? = null,

    @SerializedName("id")
    val id: Any? = null,

    @SerializedName("scope")
    val scope: String? = null,

    @SerializedName("site")
    val site: String? = null,

    @SerializedName("userId")
    val userId: String? = null
)
