/*
 * Byline content holding a single maerke string; view type 3 selects MaerkeViewHolder.
 */
package app.byline

class MaerkeByline(
    val maerke: String
) : BylineContent {
    override val viewType: Int
        get() {
            return 3
        }
}
