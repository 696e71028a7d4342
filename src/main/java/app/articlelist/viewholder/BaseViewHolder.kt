package app.articlelist.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The base of every row holder of the article list. */
abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
