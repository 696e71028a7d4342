/*
 * Shows one author's full name and title in the complex byline layout. bind fills each text view
 * from an AuthorByline and hides it when the trimmed value is null or blank. reset clears both
 * views through resetText.
 */
package app.byline

import android.view.View
import app.helpers.resetText
import app.ui.binding.BylineAuthorComplexBinding
import articlecontent.FlagHolder

class AuthorComplexViewHolder(view: View) : BylineViewHolder (view) {
    /**
     * This method takes care of setting the correct ui elements based on the input content
     */
    internal override fun bind(content: BylineContent) {
        // Any other content type leaves both views as they were.
        if (content is AuthorByline) {
            val authorBinding = BylineAuthorComplexBinding.bind(itemView)

            authorBinding.tvAuthorFullname.apply {
                // The trimmed value becomes the text even when it is blank, because also only
                // decides visibility. For example, a name of "  " gives empty text and GONE.
                text = content.author.fullName?.trim().also {
                    visibility = if (it.isNullOrBlank()) {
                        View.GONE
                    } else {
                        // Selectability is set only on views that are shown, and it follows
                        // FlagHolder.flag at bind time, so a later flag change needs a rebind.
                        setTextIsSelectable(FlagHolder.flag.get())
                        View.VISIBLE
                    }
                }
            }

            authorBinding.tvAuthorTitle.apply {
                text = content.author.title?.trim().also {
                    visibility = if (it.isNullOrBlank()) {
                        View.GONE
                    } else {
                        setTextIsSelectable(FlagHolder.flag.get())
                        View.VISIBLE
                    }
                }
            }
        }

    }

    override fun reset() {
        super.reset()
        BylineAuthorComplexBinding.bind(itemView).apply {
            this.tvAuthorFullname.resetText()
            this.tvAuthorTitle.resetText()
        }
    }

}
