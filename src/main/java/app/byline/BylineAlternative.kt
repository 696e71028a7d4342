/*
 * Byline content holding a free-text alternative byline; view type 4 selects MaerkeViewHolder.
 */
package app.byline

class BylineAlternative(
    val alternativeByline: String
) : BylineContent {
    override val viewType: Int
        get() {
            return 4
        }
}
