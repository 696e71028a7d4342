/*
 * Fills a podcast show tile from two deferred loads, one for the episodes and one for the show
 * metadata. Only DeferredPodcastShow content starts the load. The waiting runs on a background
 * dispatcher, and every view change is posted to the main thread. When both results arrive, the
 * tile gets the image, the title and a tap that opens the episode list. Otherwise it shows a retry
 * tile whose tap reloads only the missing parts through the fallback factories and runs the same
 * method again.
 */
package app.articleContent.holders

import android.view.View
import app.helpers.coroutineScope
import app.helpers.loadImage
import app.ui.binding.SpreakerShowBinding
import article.content.ArticleContent
import article.content.DeferredPodcastShow
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.android.app.JpApplication
import dk.jp.android.features.mediaPlayer.podcast.entities.SpreakerShowEpisodes
import dk.jp.common.JPLog
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import metadata.ShowMetaData

class SpreakerShowHolder(view: View) : ArticleContentHolder(view) {

    companion object {
        private val TAG = SpreakerShowHolder::class.java.simpleName
    }

    override fun bind(articleContent: ArticleContent) {
        // Other content types leave the tile as it was.
        if (articleContent is DeferredPodcastShow) {
            updateShowOrRetry(
                articleContent.deferredEpisodes,
                articleContent.deferredShow,
                articleContent.fallback
            )
        }
    }

    private fun updateShow(
        podcastShowEpisodes: SpreakerShowEpisodes,
        podcastShow: ShowMetaData
    ) {
        // Called from the Default dispatcher, so view work is moved to the main thread here.
        coroutineScope.launch(Dispatchers.Main) {
            val title = podcastShow.response?.show?.title
            SpreakerShowBinding.bind(itemView).apply {
                ivPodcastImage.loadImage(podcastShow.response?.show?.imageUrl)
                tvTitle.text = title
                itemView.setOnClickListener {
                    // With no activity available the tap does nothing.
                    activity?.showPodcastList(title, podcastShowEpisodes)
                }
            }
        }
    }

    private fun updateShowOrRetry(
        deferredEpisodes: Deferred<SpreakerShowEpisodes?>,
        deferredShow: Deferred<ShowMetaData?>,
        fallback: Pair<() -> Deferred<SpreakerShowEpisodes?>, () -> Deferred<ShowMetaData?>>
    ) {
        coroutineScope.launch(Dispatchers.Default) {
            try {
                // Clears any retry overlay from an earlier attempt while the awaits proceed.
                launch(Dispatchers.Main) { SpreakerShowBinding.bind(itemView).overlay.visibility = View.GONE }
                val podcastShowEpisodes = deferredEpisodes.await()
                val podcastShow = deferredShow.await()
                // Only a pair of non-null results counts as success; one missing value is enough
                // to show the retry tile.
                when {
                    podcastShowEpisodes != null && podcastShow != null ->
                        updateShow(podcastShowEpisodes, podcastShow)
                    else -> launch(Dispatchers.Main) {
                        SpreakerShowBinding.bind(itemView).apply {
                            ivPodcastImage.setImageResource(dk.jyllandsposten.finans.R.drawable.ic_logo_simple)
                            overlay.visibility = View.VISIBLE
                            tvTitle.text = JpApplication.instance.applicationContext.getString(dk.jyllandsposten.finans.R.string.retry_button)
                            itemView.setOnClickListener {
                                // If the episodes loaded but the show is null, the episodes are
                                // reused as an already completed deferred, and only
                                // fallback.second is called to fetch the show again.
                                val episodesWrapper = podcastShowEpisodes
                                    ?.let { episodes -> CompletableDeferred(episodes) }
                                    ?: fallback.first.invoke()
                                val showWrapper = podcastShow
                                    ?.let { show -> CompletableDeferred(show) }
                                    ?: fallback.second.invoke()
                                updateShowOrRetry(episodesWrapper, showWrapper, fallback)
                            }

                        }
                    }
                }
            } catch (e: Exception) {
                JPLog.logError(TAG, e.toString())
                Firebase.crashlytics.recordException(e)
            }
        }
    }
}
