/*
 * Per-zone tracking settings; the flags are nullable Booleans, so an absent key reads as null, not
 * false.
 */
package frontpage

import com.google.gson.annotations.SerializedName

data class Tracking(
    @SerializedName("id") val id: String?,
    @SerializedName("trackClick") val trackClick: Boolean?,
    @SerializedName("trackInView") val trackInView: Boolean?
)
