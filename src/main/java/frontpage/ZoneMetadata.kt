/*
 * Display settings for one zone: a layout name, colour strings kept as raw unparsed text, and an
 * isMostRead flag that is null rather than false when its key is absent.
 */
package frontpage

import com.google.gson.annotations.SerializedName

data class ZoneMetadata(
    @SerializedName("displayLayout") val displayLayout: String?,
    @SerializedName("headerColor") val headerColor: String?,
    @SerializedName("contentBackgroundColor") val contentBackgroundColor: String?,
    @SerializedName("headerFontColor") val headerFontColor: String?,
    @SerializedName("contentFontColor") val contentFontColor: String?,
    @SerializedName("isMostRead") val isMostRead: Boolean?
)
