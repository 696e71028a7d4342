package template

import blocks.ArticleListBlock
import blocks.BlockElement
import blocks.BlockMetadata

/**
 * A page template (Firestore `finans_templates`; the BFF serves none): the section page's blocks,
 * its latest-news list and its metadata.
 */
data class Template(
    var id: String = "",
    var blocks: List<ArticleListBlock?>? = null,
    var latestnews: List<BlockElement>? = null,
    var metadata: BlockMetadata? = null
)
