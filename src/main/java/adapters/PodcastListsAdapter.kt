package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.articleContent.holders.SpreakerShowHolder
import article.content.DeferredPodcastShow
import dk.jyllandsposten.finans.R

/** The podcast shows menu: one show row (episodes and show details) per DeferredPodcastShow. */
class PodcastListsAdapter : RecyclerView.Adapter<SpreakerShowHolder>() {

    private var items: List<DeferredPodcastShow> = emptyList()

    fun setItems(items: List<DeferredPodcastShow>) {
        this.items = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpreakerShowHolder =
        SpreakerShowHolder(LayoutInflater.from(parent.context).inflate(R.layout.article_content_podcast_list, parent, false))

    override fun onBindViewHolder(holder: SpreakerShowHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size
}
