/*
 * Holds podcast embeds whose data arrives later, as Deferred results. Each fallback returns a new
 * Deferred for another try; in the show's pair, the first retries the episode list and the second
 * the show metadata.
 */
package article.content

import dk.jp.android.features.mediaPlayer.podcast.entities.SpreakerShowEpisodes
import kotlinx.coroutines.Deferred
import podcast.notification.PodcastEpisodeCreator
import metadata.ShowMetaData

/** A Spreaker episode embed: the episode download and a fallback that downloads it again. */
class DeferredPodcastContent(
    val deferredEpisodeCreator: Deferred<PodcastEpisodeCreator?>,
    val fallback: () -> Deferred<PodcastEpisodeCreator?>
) : ArticleContent {
    override val viewType: Int get() = 14
}

/** A Spreaker show embed: the episode list and show downloads, and fallbacks for both. */
class DeferredPodcastShow(
    val deferredEpisodes: Deferred<SpreakerShowEpisodes?>,
    val deferredShow: Deferred<ShowMetaData?>,
    val fallback: Pair<() -> Deferred<SpreakerShowEpisodes?>, () -> Deferred<ShowMetaData?>>
) : ArticleContent {
    override val viewType: Int get() = 15
}
