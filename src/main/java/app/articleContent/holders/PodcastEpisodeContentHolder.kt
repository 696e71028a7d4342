/*
 * Shows a podcast episode card inside an article and keeps its play/pause button in step with the
 * activity's media session. bind passes a deferred episode creator to setupPodcastOrRetry, which
 * awaits it off the main thread. It then either fills the card through updatePodcast or shows a
 * retry button wired to the content's fallback. podcastEpisode is the shared state: updateState,
 * refreshPlaybackState and the position lookup all read it, so they act on whichever episode was
 * stored last. View changes are posted to Dispatchers.Main on coroutineScope, while the saved
 * playback position is read from Room on Dispatchers.IO.
 */
package app.articleContent.holders

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import app.helpers.coroutineScope
import app.helpers.loadImage
import app.helpers.toRelativeDateString
import app.ui.binding.ArticlePodcastBinding
import article.content.ArticleContent
import article.content.DeferredPodcastContent
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import podcast.notification.PodcastEpisodeCreator

class PodcastEpisodeContentHolder(view: View): ArticleContentHolder(view) {

    /**
     * Null until an episode loads, and set back to null when loading yields nothing.
     */
    private var podcastEpisode: PodcastEpisode? = null

    override fun bind(content: ArticleContent) {
        // Content of any other type leaves the card exactly as it was.
        val podcast = content as? DeferredPodcastContent ?: return

        setupPodcastOrRetry(podcast.deferredEpisodeCreator, podcast.fallback);
    }

    private fun addPodcastPauseButton() {
        coroutineScope.launch(Dispatchers.Main) {
            val binding = ArticlePodcastBinding.bind(itemView)

            binding.playPauseImage.setImageResource(R.drawable.ic_podcast_pause)
            // While playing, a click goes to the activity's pausePodcast instead of starting the
            // episode again.
            binding.playButton.setOnClickListener {
                activity?.let { activity ->
                    activity.pausePodcast()
                }
            }
        }
    }

    /**
     * The episode is captured when this is called; with null, the click listener does nothing, so
     * the button stays inert until an episode is passed in.
     */
    private fun addPodcastPlayButton(episode: PodcastEpisode?) {
        coroutineScope.launch(Dispatchers.Main) {
            val binding = ArticlePodcastBinding.bind(itemView)
            binding.playPauseImage.setImageResource(R.drawable.ic_podcast_play)
            binding.playButton.setOnClickListener {
                if (episode != null) {
                    activity?.let { activity ->
                        activity.playPodcastEpisode(episode)
                    }
                }
            }
        }
    }

    fun getPodcastEpisode(): PodcastEpisode? {
        return podcastEpisode
    }

    private fun setupPodcastOrRetry(episodeCreator: Deferred<PodcastEpisodeCreator?>, fallback: () -> Deferred<PodcastEpisodeCreator?>) {
        coroutineScope.launch(Dispatchers.Default) {
            try {
                // Puts the button into its play state before the await; it reads whatever episode
                // is stored at that moment, which may still be null.
                updateState(PlaybackStateCompat.STATE_NONE)

                // A null creator and a null loaded episode both take the retry branch below.
                val episode = episodeCreator.await()?.loadEpisode(context = itemView.context)
                if (episode != null) {
                    updatePodcast(episode)

                } else {
                    podcastEpisode = null

                    // Show a retry button that loads the episode again from the fallback
                    launch(Dispatchers.Main) {
                        val podcastBinding = ArticlePodcastBinding.bind(itemView)
                        val resources = itemView.resources

                        podcastBinding.ivPodcastImage.setImageResource(R.drawable.ic_logo_simple)
                        podcastBinding.titleText.text = resources.getString(R.string.retry_button)
                        podcastBinding.playPauseImage.setImageResource(R.drawable.ic_podcast_retry)
                        podcastBinding.playButton.setOnClickListener {
                            // Each tap asks fallback for a fresh Deferred and passes fallback on
                            // again, so repeated taps keep retrying through the same source.
                            setupPodcastOrRetry(fallback(), fallback)
                        }
                    }
                }
            } catch (exception: Exception) {
                JPLog.logError(TAG, exception.toString())
                Firebase.crashlytics.recordException(exception)
            }
        }
    }

    fun updatePlaybackPosition(formattedPosition: String) {
        coroutineScope.launch(Dispatchers.Main) {
            ArticlePodcastBinding.bind(itemView).positionText.text = formattedPosition
        }
    }

    private fun updatePlaybackPositionFromDatabase() {
        val podcastEpisode = podcastEpisode ?: return
        val id: Int = podcastEpisode.id

        coroutineScope.launch(Dispatchers.IO) {
            var savedPosition: Long? = null
            try {
                savedPosition = JPRoomDatabase.getDatabase(itemView.context.applicationContext)
                            ?.podcastDao()
                            ?.getPodcast(id)
                            ?.position
            } catch (exception: Exception) {
                JPLog.logException(Firebase.crashlytics, TAG, exception, "")
            }

            // With no stored row or a failed read, the position shows as a zero duration.
            val millis = savedPosition ?: 0L
            updatePlaybackPosition(PodcastEpisode.formatDuration(itemView.context, millis))
        }
    }

    fun updatePodcast(podcastEpisode: PodcastEpisode) {
        this.podcastEpisode = podcastEpisode

        // The view update is posted to Main, but the activity check below runs at once on the
        // caller's thread, so it may finish before the views are filled.
        coroutineScope.launch(Dispatchers.Main) {
            val podcastBinding = ArticlePodcastBinding.bind(itemView)

            podcastBinding.ivPodcastImage.loadImage(podcastEpisode.imageUrl)
            podcastBinding.titleText.text = podcastEpisode.title
            podcastBinding.durationText.text = "(" + PodcastEpisode.formatDuration(itemView.context, podcastEpisode.duration) + ")"
            podcastBinding.dateText.text = podcastEpisode.date?.toRelativeDateString()

            updatePlaybackPositionFromDatabase()
        }

        activity?.let { activity ->
            activity.currentMediaMetadata?.let { mediaMetaData ->
                val mediaId = mediaMetaData.getString(
                    MediaMetadataCompat.METADATA_KEY_MEDIA_ID
                )

                // Only the episode the session is currently on takes the session's state. For
                // example, id 42 matches the media id "42"; a non-matching episode is left
                // unchanged here.
                if (mediaId == podcastEpisode.id.toString()) {
                    activity.currentPlaybackState?.let {
                        updateState(it.state)
                    }
                }
            }
        }
    }

    fun refreshPlaybackState(state: Int?) {

        activity?.let { activity ->
            getPodcastEpisode()?.let { episode ->
                val mediaId = activity.currentMediaMetadata?.getString(
                    MediaMetadataCompat.METADATA_KEY_MEDIA_ID)

                // An explicit state wins over the activity's current one, and if both are null the
                // button is left as it is. An episode that is not the current media always gets a
                // play button.
                if (mediaId == episode.id.toString()) {
                    (state ?: activity.currentPlaybackState?.state)?.let {
                        updateState(it)
                    }

                } else {
                    addPodcastPlayButton(episode)
                }
            }
        }
    }

    /**
     * The pause and play helpers post their own Main coroutines; the saved position is refreshed
     * whatever the state.
     */
    private fun updateState(state: Int) {
        coroutineScope.launch(Dispatchers.Main) {
            if (state == PlaybackStateCompat.STATE_PLAYING) {
                addPodcastPauseButton()
            } else {
                addPodcastPlayButton(getPodcastEpisode())
            }

            updatePlaybackPositionFromDatabase()
        }
    }

    companion object {
        val TAG: String = PodcastEpisodeContentHolder::class.java.simpleName
    }
}
