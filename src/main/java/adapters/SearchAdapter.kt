package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.helpers.openArticle
import app.ui.binding.NoMoreResultsBinding
import dk.jyllandsposten.finans.R
import search.SearchItem

/**
 * The search hits plus the marker rows the view model appends: VIEW_LOADING_MORE (a spinner),
 * VIEW_NO_MORE ("no more results") and NO_CONNECTION. A hit opens its article.
 */
class SearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<Any> = emptyList()

    fun submitList(list: List<Any>) {
        // The view model posts its own list instance again after each change, so keep a copy.
        items = list.toList()
        notifyDataSetChanged()
    }

    fun refresh() = notifyDataSetChanged()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = when ((items[position] as? SearchItem)?.title) {
        "VIEW_LOADING_MORE" -> VIEW_LOADING_MORE
        "VIEW_NO_MORE" -> VIEW_NO_MORE
        "NO_CONNECTION" -> NO_CONNECTION
        else -> VIEW_HIT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = when (viewType) {
            VIEW_LOADING_MORE -> ProgressBar(parent.context)
            VIEW_NO_MORE -> NoMoreResultsBinding.inflate(inflater, parent, false).root
            NO_CONNECTION -> NoMoreResultsBinding.inflate(inflater, parent, false).root.apply {
                findViewById<TextView>(R.id.tv_no_more_results)?.setText(R.string.webview_missing_internetconnection)
            }
            else -> inflater.inflate(R.layout.article_list_row_simple, parent, false)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as? SearchItem ?: return
        if (holder.itemViewType != VIEW_HIT) return
        holder.itemView.findViewById<TextView>(R.id.tv_title)?.text = item.title
        holder.itemView.setOnClickListener { view -> item.id?.let { view.context.openArticle(it) } }
    }

    companion object {
        const val VIEW_HIT = 0
        const val VIEW_LOADING_MORE = 1
        const val VIEW_NO_MORE = 2
        const val NO_CONNECTION = 3
    }
}
