/*
 * Pairs a section title with the content shown under it.
 */
package app.ui.content

data class PredefinedUIServiceContentSection(
    val title: String,
    val content: UIContent,
)
