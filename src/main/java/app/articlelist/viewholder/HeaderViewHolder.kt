package app.articlelist.viewholder

import android.view.View
import app.articlelist.content.HeaderItem
import app.ui.binding.HeaderBinding

/** A block header row; a header with onClick (the job ads' "show all") runs it when tapped. */
class HeaderViewHolder(view: View) : BaseViewHolder(view) {
    private val binding = HeaderBinding.bind(view)

    fun bind(header: HeaderItem) {
        binding.tvHeaderText.text = header.text
        val onClick = header.onClick
        itemView.setOnClickListener(onClick?.let { { _: View -> it() } })
        itemView.isClickable = onClick != null
    }
}
