package frontpage

import bb.c_2
import app.ixvabex.IxvabexArticle

/**
 * Key articles feeds property IXVABEXArticles; all seven fields are nullable.
 */
data class Zone(
    @c_2("articles") val IXVABEXArticles: List<IxvabexArticle>?,
    @c_2("banners") val banners: Banners?,
    @c_2("identifier") val identifier: String?,
    @c_2("layout") val layout: String?,
    @c_2("title") val title: String?,
    @c_2("tracking") val tracking: Tracking?,
    @c_2("metadata") val metadata: ZoneMetadata?
)
