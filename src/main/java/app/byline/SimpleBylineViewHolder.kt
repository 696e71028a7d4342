/*
 * Joins several authors' names into one byline text view. With AuthConstants.isMultiline false,
 * the text is one line with the byline_prefix string and comma separators. Otherwise it puts one
 * name per line with no prefix.
 */
package app.byline

import android.view.View
import app.helpers.nullIfBlank
import app.helpers.resetText
import app.ui.binding.BylineSimpleBinding
import articlecontent.FlagHolder
import dk.jyllandsposten.finans.R

class SimpleBylineViewHolder(view: View) : BylineViewHolder(view) {
    internal override fun bind(content: BylineContent) {
        if (content is AuthorsByline) {
            val isSingleLine = !app.config.AuthConstants.isMultiline
            val prefix = if(isSingleLine) "${itemView.context.getString(R.string.byline_prefix)} " else ""
            val authorDelimiter = if (isSingleLine) ", " else "\n"

            // Null names are dropped, but trimmed blank names stay. For example, names "Ann", null
            // and " Bo" give "<prefix> Ann, Bo" on a single line, or "Ann\nBo" in multiline mode.
            val bylineText = content.authors.asSequence()
                .mapNotNull { it.fullName?.trim() }
                .joinToString(separator = authorDelimiter, prefix = prefix)
                .nullIfBlank()

            // When the joined text is blank, the view is neither shown nor changed and is left as
            // it was.
            if (bylineText != null) {
                BylineSimpleBinding.bind(itemView).tvByline.apply {
                    visibility = View.VISIBLE
                    text = bylineText
                    setTextIsSelectable(FlagHolder.flag.get())
                }
            }
        }
    }

    override fun reset() {
        super.reset()
        BylineSimpleBinding.bind(itemView).tvByline.resetText()
    }
}
