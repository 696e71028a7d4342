/*
 * Supplies a media session's starting playback state and metadata, and a Service base that injects
 * the podcast service through its generated component. One lazily built component manager backs
 * both componentManager and generatedComponent. onCreate casts the component to
 * PodcastServiceInjectable and this service to PodcastService, so any other subclass fails with
 * ClassCastException.
 */
package mediaservice

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.app.Service
import android.content.Intent
import android.os.IBinder
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dk.jp.android.features.mediaPlayer.podcast.PodcastService
import podcast.PodcastServiceInjectable

/** The session state before anything has played. */
val emptyPlaybackState: PlaybackStateCompat = PlaybackStateCompat.Builder()
    .setState(PlaybackStateCompat.STATE_NONE, 0, 0f)
    .build()

/** The metadata before anything has played: no media id and no duration. */
val nothingPlaying: MediaMetadataCompat = MediaMetadataCompat.Builder()
    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)
    .build()

/**
 * Base of [PodcastService]: like a Hilt service base, it has the service component inject the
 * service (its PlaybackTracker) in onCreate, before the service sets itself up. onBind has a body,
 * so subclasses can call super.onBind.
 */
abstract class BasePodcastService : Service(), GeneratedComponentManagerHolder {
    // Built on the first call, which is the generatedComponent call in onCreate, and reused after
    // that.
    private val componentManager by lazy { ServiceComponentManager(this) }
    // Stops a repeated onCreate on the same instance from injecting twice.
    private var injected = false

    override fun componentManager(): ServiceComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        if (!injected) {
            injected = true
            (generatedComponent() as PodcastServiceInjectable).inject(this as PodcastService)
        }
        super.onCreate()
    }

    // Returning null means the service accepts no binding unless a subclass returns its own
    // binder.
    override fun onBind(intent: Intent): IBinder? = null
}
