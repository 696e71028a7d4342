/*
 * A list item holding a section title; equality and hash code depend only on the title.
 */
package app.ui.model

class SectionTitleModel(
    val title: String
) : ListItem() {
    override fun toString() = "UCSectionTitlePM(title=$title)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SectionTitleModel) return false
        if (title != other.title) return false
        return true
    }

    override fun hashCode() = title.hashCode()
}
