/*
 * Byline content for one Author; view type 1 selects AuthorComplexViewHolder.
 */
package app.byline

import app.article.Author

class AuthorByline(
    val author: Author
): BylineContent {
    override val viewType: Int
        get() {
            return 1
        }

}
