package app.articlelist.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.helpers.coroutineScope
import kotlinx.coroutines.CoroutineScope

/** The base of every row holder of the article list. */
abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /** The hosting activity's lifecycle scope (see Context.coroutineScope). */
    val coroutineScope: CoroutineScope get() = itemView.context.coroutineScope
}
