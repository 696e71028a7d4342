/*
 * Shows podcast episodes in a RecyclerView and pushes playback progress and playback state to the
 * rows that are on screen. Setting episodeItems diffs the old list against the new one to drive
 * row updates. Holders are tracked weakly from attach until detach. updateProgress and
 * updatePlaybackState walk only that list, so a row that is off screen gets no updates until it
 * attaches again and resyncs.
 */
package podcast.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.articleContent.holders.PodcastEpisodeContentHolder
import app.helpers.DiffAware
import article.content.DeferredPodcastContent
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import dk.jyllandsposten.finans.R
import java.lang.ref.WeakReference
import kotlin.properties.Delegates

class PodcastListAdapter : RecyclerView.Adapter<PodcastEpisodeContentHolder>(), DiffAware {
    /**
     * Weak references mean a tracked holder never keeps its view alive. Cleared entries are
     * skipped by the update loops.
     */
    private val attachedHolders = ArrayList<WeakReference<PodcastEpisodeContentHolder>>()

    /**
     * Every assignment hands the old and new lists to applyDiff, which matches items with equals.
     */
    var episodeItems:List<DeferredPodcastContent> by Delegates.observable(emptyList()) { _, old, new ->

        applyDiff(
        this,
        old,
        new
    ) { oldItem: DeferredPodcastContent, newItem: DeferredPodcastContent -> oldItem == newItem }}


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PodcastEpisodeContentHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.article_content_podcast_list_item, parent, false)
        return PodcastEpisodeContentHolder(view)
    }

    override fun getItemCount() = episodeItems.size

    override fun onBindViewHolder(holder: PodcastEpisodeContentHolder, position: Int) {
        holder.bind(episodeItems[position])
    }

    override fun onViewAttachedToWindow(holder: PodcastEpisodeContentHolder) {
        // Immediately sync current playback state when view attaches
        holder.activity?.currentPlaybackState?.let { playbackState ->
            holder.refreshPlaybackState(playbackState.state)
        }
        
        // The identity check stops a holder from being listed twice if it attaches again without a
        // detach in between.
        if (attachedHolders.none { it.get() === holder }) {
            attachedHolders.add(WeakReference(holder))
        }
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: PodcastEpisodeContentHolder) {
        attachedHolders.removeAll { it.get() === holder }
        super.onViewDetachedFromWindow(holder)
    }

    fun updateProgress(progress: Long) {
        attachedHolders.forEach { weakHolder ->
            weakHolder.get()?.let { holder ->
                bindEpisodeProgress(holder, progress)
            }
        }
    }

    fun updatePlaybackState(state: Int) {
        attachedHolders.forEach { weakHolder ->
            weakHolder.get()?.refreshPlaybackState(state)
        }
    }

    fun bindEpisodeProgress(holder: PodcastEpisodeContentHolder, progress: Long) {
        val articleListActivity = holder.activity ?: return
        val item = holder.getPodcastEpisode() ?: return

        // Only the row whose episode id, as a string, equals the player's current media id gets a
        // new position. For example, id 42 matches media id "42", and every other row is left
        // unchanged.
        if (articleListActivity.currentMediaMetadata?.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == item.id.toString()) {
            val positionText = PodcastEpisode.formatDuration(articleListActivity.applicationContext, progress)
            holder.updatePlaybackPosition(positionText)
        }
    }
}
