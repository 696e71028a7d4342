/*
 * Shows podcast controls and progress, forwarding button taps to articleListActivity and mirroring
 * that activity's metadata and playback state. When the view is created it fills the UI from the
 * activity's current metadata and state, and updateMetaData and updateState apply later changes. A
 * main-thread Handler refreshes the position text every 600 ms for as long as the resumed flag
 * stays true. Pausing the fragment or leaving the playing state clears the flag. The duration
 * taken from metadata supplies the second line of the position text.
 */
package dk.jp.android.features.mediaPlayer.podcast

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentPodcastBinding
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import dk.jyllandsposten.finans.R
import app.helpers.PlaybackTracker
import app.helpers.loadImage
import app.helpers.name
import app.helpers.nullIfBlank
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint
class PodcastFragment : Hilt_PodcastFragment() {

    @Inject
    lateinit var jpTracking: PlaybackTracker

    private var binding: FragmentPodcastBinding? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True while the position loop should keep rescheduling itself. compareAndSet(false, true)
     * lets only one caller start a loop, so two Handler chains never run at once.
     */
    private val resumed = AtomicBoolean(false)
    /**
     * Last media ID sent to tracking, so repeated metadata for the same episode is tracked only
     * once.
     */
    private var currentMediaId: String? = null
    /**
     * Stays -1 until metadata with a duration arrives, and is formatted as-is until then.
     */
    private var duration: Long = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPodcastBinding.inflate(inflater, container, false)

        binding?.rewindButton?.setOnClickListener {
            articleListActivity?.rewindPodcast()
        }

        binding?.pauseButton?.setOnClickListener {
            articleListActivity?.pausePodcast()
        }

        binding?.skipForwardButton?.setOnClickListener {
            articleListActivity?.skipForward()
        }

        binding?.stopButton?.setOnClickListener {
            lifecycleScope.launch(Dispatchers.Main) {
                articleListActivity?.stopPodcastPlayback()
            }
        }

        // Fills the view from whatever state the activity already holds, since no update may
        // arrive right after the view is created.
        lifecycleScope.launch(Dispatchers.Main) {
            articleListActivity?.let {
                it.currentMediaMetadata?.let { metadata ->
                    updateMetaData(metadata)
                }
                it.currentPlaybackState?.let { state ->
                    updateState(state)
                }
            }
        }

        return binding!!.root
    }

    override fun onDestroyView() {
        // Drops the pending position callback, which ends the polling chain for this view.
        handler.removeCallbacksAndMessages(null)
        articleListActivity?.updatePlaybackStateFromCurrent()
        // Released after the activity call, so any update queued later finds a null binding and
        // does nothing.
        binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        resumed.set(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Starts a loop only if updateState has not already started one while playing.
        if (resumed.compareAndSet(false, true)) {
            schedulePositionUpdate()
        }
    }

    /**
     * Gives two lines, position then duration in brackets. It returns null when there is no
     * context, for example after detaching, and the caller then sets the text to null.
     */
    private fun formatPositionText(millis: Long): String? {
        return context?.let { ctx ->
            PodcastEpisode.formatDuration(ctx, millis) + "\n(" + PodcastEpisode.formatDuration(ctx, duration) + ")"
        }
    }

    fun updateMetaData(mediaMetadataCompat: MediaMetadataCompat) {
        lifecycleScope.launch(Dispatchers.Main) {
            mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                ?.takeIf { it.isNotBlank() }
                ?.let { mediaId ->
                    // Track media ID changes
                    if (::jpTracking.isInitialized && mediaId != currentMediaId) {
                        currentMediaId = mediaId
                        jpTracking.trackEvent(this@PodcastFragment.name ?: "PodcastFragment")
                    }

                    // Load artwork
                    (mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)?.nullIfBlank()
                        ?: mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI)?.nullIfBlank())
                        ?.let { imageUrl ->
                            binding?.artworkImage?.loadImage(imageUrl)
                        }

                    // Set title
                    (mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_TITLE)?.nullIfBlank()
                        ?: mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)?.nullIfBlank())
                        ?.let { title ->
                            binding?.titleText?.text = title
                        }

                    // Store duration
                    duration = mediaMetadataCompat.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                }
        }
    }

    fun updateState(playbackStateCompat: PlaybackStateCompat) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.let {
                if (playbackStateCompat.state == PlaybackStateCompat.STATE_PLAYING) {
                    // Playing, so the position loop starts here if it is not already running.
                    if (resumed.compareAndSet(false, true)) {
                        schedulePositionUpdate()
                    }
                    it.playPauseButton.setImageResource(R.drawable.ic_podcast_pause)
                    it.playPauseButton.setOnClickListener {
                        articleListActivity?.pausePodcast()
                    }
                } else {
                    // Clearing the flag first means the single update scheduled below runs once
                    // and does not reschedule. This leaves a final position on screen after
                    // pausing or stopping.
                    resumed.set(false)
                    it.playPauseButton.setImageResource(R.drawable.ic_podcast_play)
                    it.playPauseButton.setOnClickListener {
                        articleListActivity?.resumePodcast()
                    }
                    schedulePositionUpdate()
                }
            }
        }
    }

    private fun schedulePositionUpdate(): Boolean {
        return handler.postDelayed({
            updatePlaybackPosition()
        }, 600)
    }

    private fun updatePlaybackPosition() {
        articleListActivity?.let { activity ->
            val state = activity.currentPlaybackState?.state
            // The position is read only in playing, paused or stopped states. Other states, or a
            // null state, skip the refresh but still fall through to the reschedule check.
            if (state == PlaybackStateCompat.STATE_PLAYING ||
                state == PlaybackStateCompat.STATE_PAUSED ||
                state == PlaybackStateCompat.STATE_STOPPED
            ) {
                lifecycleScope.launch(Dispatchers.Main) {
                    // The position is also passed back to the activity, so it follows what this
                    // view displays.
                    activity.playbackPosition?.toLong()?.let { position ->
                        binding?.positionText?.text = formatPositionText(position)
                        activity.updatePodcastFragmentPosition(position)
                    }
                }
            }
        }

        // Checked on every tick, so clearing the flag in onPause or updateState ends the loop
        // after this run.
        if (resumed.get()) {
            schedulePositionUpdate()
        }
    }
}
