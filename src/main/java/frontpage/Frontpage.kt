/*
 * Top-level front page record that Gson fills by the SerializedName keys, tying together the
 * ticker, page-wide banners, the zone list in JSON order and the page colour metadata.
 */
package frontpage

import com.google.gson.annotations.SerializedName

data class Frontpage(
    @SerializedName("id") val id: String?,
    @SerializedName("infoTicker") val infoTicker: InfoTicker?,
    @SerializedName("nonZoneBanners") val nonZoneBanners: NonZoneBanners?,
    @SerializedName("zones") val zones: List<Zone>,
    @SerializedName("title") val title: String?,
    @SerializedName("metadata") val metadata: FrontpageMetadata
)
