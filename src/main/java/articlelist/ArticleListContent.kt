package articlelist

import app.articlelist.TaggedItem
import blocks.BlockMetadata
import dk.jp.android.features.articleList.ArticleType

/**
 * One loaded article list: the rows in order, the row type of each position, and the section's
 * metadata (id, display name, colour).
 */
data class ArticleListContent(
    val items: MutableList<TaggedItem>,
    val itemViewTypes: Map<Int, ArticleType>,
    val metadata: BlockMetadata?
)
