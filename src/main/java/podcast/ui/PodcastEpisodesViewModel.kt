/*
 * Turns a show's episode list into podcast content items and publishes them to the UI through
 * read-only LiveData.
 */
package podcast.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import article.content.DeferredPodcastContent
import kotlinx.coroutines.CompletableDeferred
import response.EpisodeResponse
import dk.jp.android.features.mediaPlayer.podcast.entities.SpreakerShowEpisodes

class PodcastEpisodesViewModel : ViewModel() {
    private val _episodes = MutableLiveData<List<DeferredPodcastContent>>()
    val episodes: LiveData<List<DeferredPodcastContent>> get() = _episodes

    /**
     * Each item is wrapped in an already completed deferred, and the supplier lambda builds a new
     * completed deferred around the same item, so nothing is awaited. postValue may be called off
     * the main thread. If several posts land before dispatch, observers see only the last list.
     */
    fun loadEpisodes(spreakerShowEpisodes: SpreakerShowEpisodes) {
        val articleEpisodes = spreakerShowEpisodes.response.items.map {
            DeferredPodcastContent(CompletableDeferred(EpisodeResponse(EpisodeResponse.Body(it)))) { CompletableDeferred(EpisodeResponse(EpisodeResponse.Body(it))) }
        }
        _episodes.postValue(articleEpisodes)
    }
}
