/*
 * Gson-mapped pair of label text and URL, both nullable.
 */
package app.ixvabex

import com.google.gson.annotations.SerializedName

data class LighthouseLabel(
    @SerializedName("label") val label: String?,
    @SerializedName("url") val url: String?
)
