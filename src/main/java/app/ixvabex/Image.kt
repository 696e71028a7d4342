/*
 * Gson-mapped article image data: caption, file name, URL prefix and native app URLs, all
 * nullable.
 */
package app.ixvabex

import com.google.gson.annotations.SerializedName

data class Image(
    @SerializedName("caption") val caption: String?,
    @SerializedName("fileName") val fileName: String?,
    @SerializedName("urlPrefix") val urlPrefix: String?,
    @SerializedName("nativeAppUrls") val nativeAppUrls: NativeAppUrls?,
)
