/*
 * Models a section page for Gson: its metadata, its blocks and the article elements in them.
 */
package blocks

import com.google.gson.annotations.SerializedName

/** A section page's metadata: its id, display name and colour (a colour string or a colour name). */
data class BlockMetadata(
    val id: Int? = null,
    val displayName: String? = null,
    val color: String? = null
)

/** One element of a block or of the latest-news list: the article's url. */
data class BlockElement(val url: String? = null)

/** The kinds of blocks a section page holds; unknown kinds map to UNSUPPORTED. */
enum class BlockType {
    ARTICLE_LIST, BANNER, TRACKING_INFO, RECOMMENDATION_LIST, UNSUPPORTED;

    companion object {
        /** Matches "article_list", "articleList" or "ARTICLE_LIST" alike. */
        fun of(name: String?): BlockType = values().firstOrNull {
            // Underscores are dropped on both sides before a case-insensitive compare. A null name
            // never matches, so it and any unknown name give UNSUPPORTED, while "unsupported"
            // itself also matches UNSUPPORTED.
            it.name.replace("_", "").equals(name?.replace("_", ""), ignoreCase = true)
        } ?: UNSUPPORTED
    }
}

/** One block of a section page: its kind, header, layout and article elements. */
data class ArticleListBlock(
    @SerializedName("type") val _type: String? = null,
    val headerText: String? = null,
    val layout: String? = null,
    val elements: List<BlockElement>? = null
) {
    /**
     * Parsed from _type on every read, so a missing or unknown type reads as UNSUPPORTED.
     */
    val type: BlockType
        get() = BlockType.of(_type)
}
