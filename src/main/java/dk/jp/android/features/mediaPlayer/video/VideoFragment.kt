/*
 * Plays one video URL, taken from the fragment arguments, in a fullscreen dialog backed by an
 * ExoPlayer. onCreateView inflates the layout and then, in a main-thread coroutine, fixes a 5:3
 * aspect ratio and wires the stop button to hideFullscreen. That coroutine also loads the media
 * into the lazily created player and attaches it to the view. prepareMedia also registers a
 * listener that closes the dialog once playback ends. onPause saves the play flag and pauses,
 * onResume restores that flag, and onDestroy stops and releases whichever player the view holds.
 */
package dk.jp.android.features.mediaPlayer.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.helpers.name
import app.helpers.toUriOrNull
import app.player.ExoPlayerFactory
import app.ui.binding.VideoFragmentBinding
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.android.utils.FullscreenDialogFragment
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class VideoFragment : FullscreenDialogFragment() {

    private var playerView: PlayerView? = null
    /**
     * Built once, on first access, from the application context; if the fragment has no context at
     * that moment the lazy result is null and stays null.
     */
    private val lazyPlayer: ExoPlayer? by lazy {
        context?.applicationContext?.let {
            ExoPlayerFactory.createPlayer(it, C.AUDIO_CONTENT_TYPE_MOVIE)
        }
    }

    /**
     * Null until the coroutine in onCreateView has assigned a player to the view.
     */
    private fun getPlayer(): ExoPlayer? =
        playerView?.player as? ExoPlayer

    fun getVideoUrl() =
        arguments?.getString("url_key")

    /**
     * Starts true, so a resume before any pause starts playback.
     */
    private val playWhenReady = AtomicBoolean(true)

    // Re-prepares the player if it is in an error state before applying playWhenReady
    private fun playEvenAfterError(player: ExoPlayer, shouldPlay: Boolean) {
        // Calling prepare again after an error makes the player retry its media; the change runs
        // only when the main dispatcher picks up the coroutine.
        lifecycleScope.launch(Dispatchers.Main) {
            if (player.playerError != null) {
                player.prepare()
            }

            player.playWhenReady = shouldPlay
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = VideoFragmentBinding.inflate(
            inflater,
            container,
            false
        )

        lifecycleScope.launch(Dispatchers.Main) {
            binding.videoPlayerContainer.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
            binding.videoPlayerContainer.setAspectRatio(5f / 3f)
            playerView = binding.videoPlayer
            playerView?.setKeepContentOnPlayerReset(true)
            binding.videoPlayer.findViewById<View>(R.id.exo_stop)?.setOnClickListener { hideFullscreen() }

            // getPlayer() here still returns the view's previous player, because the assignment
            // completes after apply; on a fresh view it is null, so the seek goes to 0. The two
            // playEvenAfterError coroutines run after this block in launch order, so the final
            // state is playWhenReady = true.
            playerView?.player = lazyPlayer?.prepareMedia(getVideoUrl())?.apply {
                playEvenAfterError(this, false)
                seekTo(if ((getPlayer()?.currentPosition ?: 0L) > 0L) getPlayer()?.currentPosition ?: 0L else 0L)
                playEvenAfterError(this, true)
            }
        }

        return binding.root
    }

    /**
     * A null or unparsable URL loads nothing, but the end listener is still added. If setMediaItem
     * throws, the URL is attached to the Crashlytics report, and prepare still runs.
     */
    private fun ExoPlayer.prepareMedia(videoUrl: String?): ExoPlayer {
        videoUrl?.also { url ->
            url.toUriOrNull()?.also { uri ->
                val mediaItem = MediaItem.fromUri(uri)
                try {
                    setMediaItem(mediaItem)
                } catch (exception: Exception) {
                    val crashlytics = Firebase.crashlytics
                    crashlytics.setCustomKey("videoUrl", url)
                    JPLog.logException(crashlytics, name, exception)
                }

                prepare()
            }
        }

        addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    Player.STATE_ENDED -> {
                        hideFullscreen()
                    }
                    else -> {
                    }
                }
            }
        })

        return this
    }

    override fun onDestroy() {
        // Only a player already attached to the view is released here.
        getPlayer()?.apply {
            stop()
            release()
        }

        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        lazyPlayer.also { player ->
            playWhenReady.set(player?.playWhenReady ?: false)
            player?.also { existingPlayer ->
                playEvenAfterError(existingPlayer, false)
            }
        }

        super.onPause()
    }

    override fun onResume() {
        lazyPlayer?.also { player ->
            playEvenAfterError(player, shouldPlay = playWhenReady.get())
        }

        super.onResume()
    }

    companion object {
        fun newInstance(stringUrl: String) = VideoFragment().apply {
            arguments = Bundle().apply {
                // Same key that getVideoUrl reads.
                putString("url_key", stringUrl)
            }
        }
    }
}
