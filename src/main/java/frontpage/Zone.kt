package frontpage

import com.google.gson.annotations.SerializedName
import app.ixvabex.IXVABEXArticle

/**
 * Key articles feeds property IXVABEXArticles; all seven fields are nullable.
 */
data class Zone(
    @SerializedName("articles") val IXVABEXArticles: List<IXVABEXArticle>?,
    @SerializedName("banners") val banners: Banners?,
    @SerializedName("identifier") val identifier: String?,
    @SerializedName("layout") val layout: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("tracking") val tracking: Tracking?,
    @SerializedName("metadata") val metadata: ZoneMetadata?
)
