package app.ixvabex

import com.google.gson.annotations.SerializedName

/** Teaser markers of a front-page article (ArticleViewHolder shows them); absent keys are null. */
data class Markers(
    @SerializedName("breakingNews") val breakingNews: Boolean?,
    @SerializedName("liveBlog") val liveBlog: Boolean?,
    @SerializedName("contentSourceFinans") val contentSourceFinans: Boolean?,
    @SerializedName("stream") val stream: Boolean?,
    @SerializedName("watchMedierName") val watchMedierName: String?
)

/** Colours of a teaser as hex strings. */
data class NativeAppDesign(
    @SerializedName("backgroundColor") val backgroundColor: String?,
    @SerializedName("kickerFontColor") val kickerFontColor: String?,
    @SerializedName("titleFontColor") val titleFontColor: String?
)

/** Image URLs of a teaser and the image's aspect. */
data class NativeAppUrls(
    @SerializedName("small") val small: String?,
    @SerializedName("thumb") val thumb: String?,
    @SerializedName("aspectWidth") val aspectWidth: Int?,
    @SerializedName("aspectHeight") val aspectHeight: Int?
)
