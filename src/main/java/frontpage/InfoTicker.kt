/*
 * Wraps the ticker content string from the front page JSON, null if absent.
 */
package frontpage

import com.google.gson.annotations.SerializedName

data class InfoTicker(
    @SerializedName("content") val content: String?
)
