/*
 * Shows reading list articles in a RecyclerView, one standard article row each, and drops repeated
 * article ids whenever the list is set. removeItem toggles the article in ReadingListRepository,
 * then shrinks the local list and tells RecyclerView which position went away.
 */
package app.readinglist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.article.holder.ArticleHolder
import dk.jyllandsposten.finans.R

class ReadingListAdapter : RecyclerView.Adapter<ArticleHolder>() {

    private var items: List<ReadingListArticle> = emptyList()

    fun getItems(): List<ReadingListArticle> = items

    fun setItems(value: List<ReadingListArticle>) {
        val seen = HashSet<String>()
        // HashSet.add returns false for an id already seen, so only the first article per id is
        // kept, in input order; ids a, b, a give a, b.
        items = value.filter { seen.add(it.article.id) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ArticleHolder, position: Int) {
        val readingListItem: ReadingListArticle? = items.getOrNull(position)
        val article = readingListItem?.article
        if (article != null) {
            holder.bind(article, null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleHolder {
        return ArticleHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.article_list_row_standard, parent, false),
                false)
    }

    /** Removes item at [position] from the reading list. */
    fun removeItem(position: Int) {
        val item = items[position]

        ReadingListRepository.toggleArticle(item.article.id)

        // The list shrinks before notifyItemRemoved so getItemCount already matches; items - item
        // drops the first equal entry.
        setItems(items - item)
        notifyItemRemoved(position)
    }
}
