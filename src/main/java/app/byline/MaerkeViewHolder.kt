/*
 * Shows a single text line in the maerke layout for either MaerkeByline or BylineAlternative
 * content. Both branches make tvMaerke visible, set its text unchanged and take selectability from
 * FlagHolder.flag. reset clears the text.
 */
package app.byline

import android.view.View
import app.helpers.resetText
import app.ui.binding.BylineMaerkeBinding
import articlecontent.FlagHolder

class MaerkeViewHolder(view: View) : BylineViewHolder(view) {
    internal override fun bind(content: BylineContent) {
        if (content is MaerkeByline) {
            BylineMaerkeBinding.bind(itemView).apply {
                tvMaerke.apply {
                    visibility = View.VISIBLE
                    // There is no trim or blank check here, so an empty string still leaves the
                    // view visible.
                    text = content.maerke
                    setTextIsSelectable(FlagHolder.flag.get())
                }
            }
        } else if (content is BylineAlternative) {
            BylineMaerkeBinding.bind(itemView).apply {
                tvMaerke.apply {
                    visibility = View.VISIBLE
                    text = content.alternativeByline
                    setTextIsSelectable(FlagHolder.flag.get())
                }
            }
        }
    }

    override fun reset() {
        super.reset()
        BylineMaerkeBinding.bind(itemView).apply {
            this.tvMaerke.resetText()
        }
    }
}
