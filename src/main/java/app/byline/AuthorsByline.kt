/*
 * Byline content for a list of Authors; view type 2 selects SimpleBylineViewHolder.
 */
package app.byline

import app.article.Author

class AuthorsByline(
    val authors: List<Author>
): BylineContent {
    override val viewType: Int
        get() {
            return 2
        }

}
