/*
 * Plays podcast episodes in a foreground service. One ExoPlayer holds one episode at a time, and a
 * MediaSessionCompat with a MediaSessionConnector exposes that player to media controllers. A
 * PlayerNotificationManager shows a notification with custom restart, rewind, play or pause,
 * fast-forward and stop buttons. Episodes arrive as a parcelable extra in start or bind intents,
 * or as prepare-from-URI requests that download episode JSON, and every path ends in playEpisode.
 * The position is saved to a Room DAO on pause, on episode switch and on destroy, then restored
 * when that episode plays again. Metadata, playback state and a stopped flag are published as
 * LiveData for bound clients.
 */
package dk.jp.android.features.mediaPlayer.podcast

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.ResultReceiver
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.util.NotificationUtil
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import app.db.PodcastDao
import dk.jp.android.app.JpApplication
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.android.utils.SnowplowTracker
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import dk.jp.android.features.roomStorage.entities.PodcastEntity
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mediaservice.BasePodcastService
import mediaservice.emptyPlaybackState
import mediaservice.nothingPlaying
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly
import app.player.ExoPlayerFactory
import app.network.HttpClientProvider
import response.EpisodeResponse
import app.helpers.PlaybackTracker
import app.helpers.coroutineScope
import app.helpers.simpleClassName
import app.helpers.nullIfBlank
import app.helpers.toUriOrNull

class PodcastService : BasePodcastService() {

    /**
     * Created active in onCreate and released in onDestroy. Both the connector and the
     * notification use its token.
     */
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var mediaSessionConnector: MediaSessionConnector

    /**
     * A controller on this service's own session. It is used to observe the session's metadata and
     * state changes, and it is the source that createMetadata reads.
     */
    private lateinit var mediaController: MediaControllerCompat

    private lateinit var playerNotificationManager: PlayerNotificationManager
    /**
     * Never assigned in this class. As a lateinit, any play, pause, seek, end or task removal that
     * reaches a tracking call throws if it is still unset.
     */
    lateinit var jpTracking: PlaybackTracker

    /**
     * Set only by playEpisode. It is the default episode for savePodcastState and the episode
     * every tracking call reports. It is null until the first episode plays.
     */
    private var currentEpisode: PodcastEpisode? = null

    /**
     * A SupervisorJob, so one failing child coroutine does not cancel the others. Coroutines
     * default to the Main dispatcher.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)
    private val playbackState = MutableLiveData<PlaybackStateCompat>()
    private val metadata = MutableLiveData<MediaMetadataCompat>()
    /**
     * Becomes true in stop() and false again when playEpisode starts a new episode.
     */
    private val stopped = MutableLiveData(false)

    /**
     * These references keep the last played episode's fields. The notification adapter and the
     * queue navigator fall back to them when the session metadata lacks a key.
     */
    private val mediaId = AtomicReference<String?>(null)
    private val title = AtomicReference<String?>(null)
    private val description = AtomicReference<String?>(null)
    private val album = AtomicReference<String?>(null)
    private val mediaUri = AtomicReference<Uri?>(null)
    private val artUri = AtomicReference<Uri?>(null)
    private val artBitmap = AtomicReference<Bitmap?>(null)
    private val duration = AtomicReference<Long?>(null)

    /**
     * Created on first access, which is setPlayer in onCreate. The listener is attached once at
     * creation.
     */
    private val exoPlayer: ExoPlayer by lazy {
        ExoPlayerFactory.createPlayer(applicationContext, C.AUDIO_CONTENT_TYPE_SPEECH).also {
            it.addListener(ExoPlayerListener())
        }
    }

    fun getStoppedLiveData(): LiveData<Boolean> = stopped

    fun getMetadataLiveData(): LiveData<MediaMetadataCompat> = metadata

    fun getPlaybackState(): LiveData<PlaybackStateCompat> = playbackState

    /**
     * Runs at construction, before onCreate, so an early observer sees placeholders instead of no
     * value.
     */
    init {
        playbackState.value = emptyPlaybackState
        metadata.value = nothingPlaying
    }

    /**
     * Hands out the service instance itself, so in-process clients call its public methods
     * directly.
     */
    inner class PodcastServiceBinder : Binder() {
        fun getService(): PodcastService = this@PodcastService
    }

    /**
     * Binding with an episode extra starts that episode, exactly as a start command does.
     */
    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        handleIntent(intent)
        return PodcastServiceBinder()
    }

    override fun onCreate() {
        super.onCreate()

        mediaSession = MediaSessionCompat(this, PodcastService::class.java.simpleName).apply { isActive = true }

        // The callbacks use postValue, so the LiveData updates are delivered on the main thread.
        mediaController = MediaControllerCompat(this, mediaSession).apply {
            registerCallback(object : MediaControllerCompat.Callback() {
                override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                    // Incomplete metadata updates are dropped, so the metadata LiveData only ever holds
                    // complete metadata or the initial placeholder.
                    metadata?.validateMetadata()?.let {
                        this@PodcastService.metadata.postValue(it)
                    }
                }

                // Null states are ignored, so the LiveData keeps the last real state.
                override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                    state?.let {
                        this@PodcastService.playbackState.postValue(it)
                    }
                }
            })
        }

        // This channel id must match the one passed to the notification builder below, or the
        // notification has no channel.
        NotificationUtil.createNotificationChannel(
            this,
            "dk.jp.android.features.mediaPlayer.podCast.NOW_PLAYING",
            R.string.podcast_notification_channel,
            R.string.podcast_notification_channel_description,
            NotificationUtil.IMPORTANCE_LOW,
        )

        val customActionReceiver = object : PlayerNotificationManager.CustomActionReceiver {

            override fun createCustomActions(context: Context, instanceId: Int): Map<String, NotificationCompat.Action> {
                // FLAG_IMMUTABLE exists only from API 23. FLAG_CANCEL_CURRENT replaces any earlier
                // PendingIntent with the same identity.
                val pendingFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_CANCEL_CURRENT
                }
                // Every action gets its own broadcast intent, named after the action and limited
                // to this package. All share instanceId as request code, but differing intent
                // actions keep the PendingIntents distinct.
                val actionMap = HashMap<String, NotificationCompat.Action>()

                actionMap["restart"] = NotificationCompat.Action(
                    R.drawable.exo_notification_previous,
                    "restart",
                    PendingIntent.getBroadcast(
                        context,
                        instanceId,
                        Intent("restart").setPackage(context.packageName),
                        pendingFlags
                    )
                )
                actionMap["rewind"] = NotificationCompat.Action(
                    R.drawable.exo_notification_rewind,
                    "rewind",
                    PendingIntent.getBroadcast(
                        context,
                        instanceId,
                        Intent("rewind").setPackage(context.packageName),
                        pendingFlags
                    )
                )
                actionMap["pause"] = NotificationCompat.Action(
                    R.drawable.exo_notification_pause,
                    "pause",
                    PendingIntent.getBroadcast(
                        context,
                        instanceId,
                        Intent("pause").setPackage(context.packageName),
                        pendingFlags
                    )
                )
                actionMap["play"] = NotificationCompat.Action(
                    R.drawable.exo_notification_play,
                    "play",
                    PendingIntent.getBroadcast(
                        context,
                        instanceId,
                        Intent("play").setPackage(context.packageName),
                        pendingFlags
                    )
                )
                actionMap["fastforward"] = NotificationCompat.Action(
                    R.drawable.exo_notification_fastforward,
                    "fastforward",
                    PendingIntent.getBroadcast(
                        context,
                        instanceId,
                        Intent("fastforward").setPackage(context.packageName),
                        pendingFlags
                    )
                )
                actionMap["stop"] = NotificationCompat.Action(
                    R.drawable.exo_notification_stop,
                    "stop",
                    PendingIntent.getBroadcast(
                        context,
                        instanceId,
                        Intent("stop").setPackage(context.packageName),
                        pendingFlags
                    )
                )

                return actionMap
            }

            // This order sets the button order in the notification, and only one of play and pause
            // is shown. For example, while playing the list is restart, rewind, pause,
            // fastforward, stop.
            override fun getCustomActions(player: Player): MutableList<String> = mutableListOf<String>().apply {
                add("restart")
                add("rewind")
                if (exoPlayer.isPlaying) add("pause") else add("play")
                add("fastforward")
                add("stop")
            }

            // Routes a tapped button to the matching public method. Unknown action names are
            // ignored.
            override fun onCustomAction(player: Player, action: String, intent: Intent) {
                when (action) {
                    "restart" -> restart()
                    "play" -> resume()
                    "pause" -> pause()
                    "rewind" -> rewind()
                    "fastforward" -> seekForward()
                    "stop" -> stop()
                    else -> {}
                }
            }

        }

        val notificationManager = PlayerNotificationManager
            .Builder(this@PodcastService, 46697, "dk.jp.android.features.mediaPlayer.podCast.NOW_PLAYING")
            .setMediaDescriptionAdapter(
                object : PlayerNotificationManager.MediaDescriptionAdapter {
                    // The title comes from the first non-blank value among the session metadata's
                    // title, its display title and the last stored title, and is empty otherwise.
                    override fun getCurrentContentTitle(player: Player): CharSequence =
                        this@PodcastService.createMetadata(player).getString(MediaMetadataCompat.METADATA_KEY_TITLE)?.nullIfBlank()
                            ?: this@PodcastService.createMetadata(player).getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)?.nullIfBlank()
                            ?: this@PodcastService.title.get()
                            ?: ""

                    // Returns the bitmap synchronously and never uses the callback. A null result
                    // shows no large icon.
                    override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? =
                        this@PodcastService.createMetadata(player).getBitmap(MediaMetadataCompat.METADATA_KEY_ART)
                            ?: this@PodcastService.createMetadata(player).getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON)
                            ?: this@PodcastService.artBitmap.get()

                    override fun getCurrentContentText(player: Player): CharSequence? =
                        this@PodcastService.createMetadata(player).getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION)?.nullIfBlank()
                            ?: this@PodcastService.description.get()

                    // Returning null means tapping the notification body opens nothing.
                    override fun createCurrentContentIntent(player: Player): PendingIntent? = null
                }
            )
            .setNotificationListener(
                object : PlayerNotificationManager.NotificationListener {
                    override fun onNotificationPosted(
                        notificationId: Int,
                        notification: Notification,
                        ongoing: Boolean,
                    ) {
                        // An ongoing notification, such as during playback, promotes the service
                        // to the foreground. Otherwise the service leaves the foreground but keeps
                        // the notification visible.
                        if (ongoing) {
                            startForeground(notificationId, notification)
                        } else {
                            stopForeground(false)
                        }
                    }
                }
            )
            .setCustomActionReceiver(customActionReceiver)
            .build()

        // The built-in transport buttons are turned off because the custom actions above replace
        // them.
        playerNotificationManager = notificationManager.apply {
            setUseChronometer(true)
            setUsePreviousAction(false)
            setUseRewindAction(false)
            setUsePlayPauseActions(false)
            setUseNextAction(false)
            setUseFastForwardAction(false)
            setPlayer(exoPlayer)
            setMediaSessionToken(mediaSession.sessionToken)
            setSmallIcon(R.drawable.ic_podcast_notification)
            setColorized(true)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        }

        // The connector mirrors player state into the session. The session's metadata comes from
        // the provider set below, not from the player alone.
        mediaSessionConnector = MediaSessionConnector(mediaSession).apply {
            setPlayer(exoPlayer)
            setPlaybackPreparer(
                object : MediaSessionConnector.PlaybackPreparer {
                    // Only prepare-from-URI and play-from-URI are advertised. Both reach
                    // onPrepareFromUri.
                    override fun getSupportedPrepareActions(): Long =
                        PlaybackStateCompat.ACTION_PREPARE_FROM_URI or PlaybackStateCompat.ACTION_PLAY_FROM_URI

                    // Returning false reports every custom command as unhandled.
                    override fun onCommand(
                        player: Player,
                        command: String,
                        extras: Bundle?,
                        cb: ResultReceiver?,
                    ): Boolean = false

                    override fun onPrepareFromUri(
                        uri: Uri,
                        playWhenReady: Boolean,
                        extras: Bundle?,
                    ) {
                        // Only URIs with the fixed episode API prefix are handled, and any other
                        // URI is ignored. playWhenReady is not consulted, because handleIntent
                        // always starts playback.
                        if (uri.toString().startsWith("https://api.spreaker.com/v2/episodes/")) {
                            scope.launch {
                                // A URI that does not parse as an HTTP URL ends the request
                                // silently.
                                val url = uri.toString().toHttpUrlOrNull() ?: return@launch
                                // Downloads and parses the episode description on the application scope
                                val episodeResponse = JpApplication.getInstance().coroutineScope.async(Dispatchers.IO) {
                                    val gson = GsonBuilder().setLenient().create()
                                    val crashlytics = Firebase.crashlytics
                                    var response: Response? = null
                                    var result: EpisodeResponse? = null
                                    try {
                                        val request = Request.Builder().url(url).build()
                                        response = HttpClientProvider.client.newCall(request).execute()
                                        // Reads the whole body as a string. A null body leaves the
                                        // result null.
                                        val body = response.body?.string()
                                        if (body != null) {
                                            try {
                                                val type = object : TypeToken<EpisodeResponse>() {}.type
                                                result = gson.fromJson(body, type)
                                            } catch (e: Exception) {
                                                // A parse failure is logged with the URL as a custom
                                                // key, and the result stays null, so the await below
                                                // returns.
                                                crashlytics.setCustomKey("url", url.toString())
                                                JPLog.logException(crashlytics, "downloadClassAsync()", e, "")
                                            }
                                        }
                                    } catch (e: Exception) {
                                        crashlytics.setCustomKey("url", url.toString())
                                        JPLog.logException(crashlytics, "downloadClassAsync", e, "")
                                    } finally {
                                        // Closes the response on success and on failure alike.
                                        response?.closeQuietly()
                                    }
                                    result
                                }.await() ?: return@launch
                                // A response that cannot be turned into an episode ends the
                                // request without playing.
                                val episode = episodeResponse.toPodcastEpisode(this@PodcastService) ?: return@launch
                                // Reuses the intent path, so the current episode is saved and the
                                // new one's saved position is restored.
                                handleIntent(createIntent(this@PodcastService, episode))
                            }
                        }
                    }

                    // Search, plain prepare and media-id requests are accepted but do nothing.
                    override fun onPrepareFromSearch(
                        query: String,
                        playWhenReady: Boolean,
                        extras: Bundle?,
                    ) = Unit

                    override fun onPrepare(playWhenReady: Boolean) = Unit

                    override fun onPrepareFromMediaId(
                        mediaId: String,
                        playWhenReady: Boolean,
                        extras: Bundle?,
                    ) = Unit
                }
            )
            // Session metadata is built by createMetadata, which reads the controller attached to
            // this same session.
            setMediaMetadataProvider { player -> this@PodcastService.createMetadata(player) }
            setQueueNavigator(
                object : TimelineQueueNavigator(this.mediaSession) {
                    override fun getMediaDescription(
                        player: Player,
                        windowIndex: Int,
                    ): MediaDescriptionCompat {
                        // Complete session metadata is preferred. When any required key is
                        // missing, the stored fields of the last played episode are used instead.
                        val metadata = this@PodcastService.createMetadata(player).validateMetadata()
                        return if (metadata != null) {
                            MediaDescriptionCompat.Builder()
                                .setIconBitmap(metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART))
                                .withIconUri(metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)?.nullIfBlank()
                                    ?: metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI)?.nullIfBlank())
                                .setTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)?.nullIfBlank()
                                    ?: metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
                                .setDescription(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION))
                                .setMediaId(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                                .setMediaUri(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)?.toUriOrNull())
                                .setExtras(null)
                                .build()
                        } else {
                            // Missing title and media id become empty strings, so the description
                            // always has both.
                            MediaDescriptionCompat.Builder()
                                .setIconBitmap(this@PodcastService.artBitmap.get())
                                .withIconUri(artUri.get()?.toString())
                                .setTitle(title.get() ?: "")
                                .setDescription(description.get())
                                .setMediaId(mediaId.get() ?: "")
                                .setMediaUri(mediaUri.get())
                                .setExtras(null)
                                .build()
                        }
                    }

                    // Sets the icon URI only when the string parses as a URI, and otherwise leaves
                    // the builder unchanged.
                    private fun MediaDescriptionCompat.Builder.withIconUri(iconUri: String?): MediaDescriptionCompat.Builder =
                        iconUri?.toUriOrNull()?.let { setIconUri(it) } ?: this
                }
            )
        }
    }

    /**
     * A null intent, or one without the episode extra, does nothing.
     */
    private fun handleIntent(intent: Intent?) {
        intent?.getParcelableExtra<PodcastEpisode>("PODCAST_EPISODE_KEY")?.let { podcastEpisode ->
            scope.launch(Dispatchers.Main) {

                // Force store position on current episode
                if (exoPlayer.isPlaying) {
                    savePodcastState()
                }

                launch(Dispatchers.IO) {
                    // The saved position is used unless it formats to the same text as the
                    // episode's duration. That case counts as finished and starts again at 0. No
                    // saved row, or any exception, also starts at 0.
                    val startPosition = try {
                        getSavedPosition(podcastEpisode, 0L).let {
                            if (PodcastEpisode.formatDuration(applicationContext, it) != PodcastEpisode.formatDuration(applicationContext, podcastEpisode.duration)) it else 0L
                        }
                    } catch (e: Exception) {
                        0L
                    }

                    // Returns to Main, because the player is touched only there.
                    launch(Dispatchers.Main) {
                        playEpisode(podcastEpisode, play = true, startPosition = startPosition)
                    }
                }
            }
        }
    }

    /**
     * Detaches the given owner from all three LiveData streams, for example before a client
     * unbinds.
     */
    fun removeObservers(lifecycleOwner: LifecycleOwner) {
        getPlaybackState().removeObservers(lifecycleOwner)
        getMetadataLiveData().removeObservers(lifecycleOwner)
        getStoppedLiveData().removeObservers(lifecycleOwner)
    }

    fun resume() {
        playEvenAfterError(exoPlayer)
    }

    /**
     * The save is launched before pausing, and tracking waits on its job. This way
     * getSavedPosition reads the position just stored, and the live position is used only if no
     * row exists.
     */
    fun pause() {
        val saving = savePodcastState()
        playEvenAfterError(exoPlayer, play = false)
        currentEpisode?.let {
            scope.launch(Dispatchers.IO) {
                saving.join()
                jpTracking.trackEpisodeAction(
                    it,
                    SnowplowTracker.EpisodeAction.StoppedManual,
                    getSavedPosition(it, withContext(Dispatchers.Main) { exoPlayer.currentPosition }),
                )
            }
        }
    }

    fun seekForward() {
        // The step size comes from a resource. Nothing happens if it is not positive or the item
        // cannot be seeked. With a step of 15000 at position 1790000 and duration 1800000, the
        // target 1805000 is clamped to 1800000.
        resources.getInteger(R.integer.podcast_notification_increment_ms).toLong().let { increment ->
            if (exoPlayer.isCurrentMediaItemSeekable) {
                if (increment > 0) {
                    val currentPosition = exoPlayer.currentPosition
                    val targetPosition = increment + currentPosition
                    this.seekAndTrack(
                        currentPosition,
                        currentEpisode?.let { minOf(targetPosition, it.duration) } ?: targetPosition,
                    )
                }
            }
        }
    }

    fun rewind() {
        // The target is clamped at 0. With a step of 15000 at position 5000, the seek goes to 0,
        // and both positions are tracked.
        resources.getInteger(R.integer.podcast_notification_increment_ms).toLong().let { increment ->
            if (exoPlayer.isCurrentMediaItemSeekable) {
                if (increment > 0) {
                    val currentPosition = exoPlayer.currentPosition
                    seekAndTrack(
                        currentPosition,
                        (currentPosition - increment).coerceAtLeast(0L),
                    )
                }
            }
        }
    }

    /**
     * Seeks to the start only when the current item can be seeked. The old position is tracked as
     * the skip origin.
     */
    fun restart() {
        if (exoPlayer.isCurrentMediaItemSeekable) {
            seekAndTrack(
                exoPlayer.currentPosition,
                0L
            )
        }
    }

    /**
     * pause() saves and tracks first. The stopped flag, the notification removal and stopSelf
     * follow, so observers see stopped while the service is shutting down.
     */
    fun stop() {
        pause()
        stopped.postValue(true)
        playerNotificationManager.setPlayer(null)
        stopForeground(true)
        stopSelf()
    }

    /**
     * A new default provider is built on each call. It combines the controller's current metadata
     * with the player, and the null argument means no custom metadata extras are added.
     */
    private fun createMetadata(player: Player): MediaMetadataCompat =
        MediaSessionConnector.DefaultMediaMetadataProvider(mediaController, null).getMetadata(player)

    // Returns the metadata only when every key used by the notification and the queue is present
    private fun MediaMetadataCompat.validateMetadata(): MediaMetadataCompat? = takeIf { metadata ->
        metadata.containsKey(MediaMetadataCompat.METADATA_KEY_ART) && (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_ART_URI) || metadata.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI)) && (metadata.containsKey(
            MediaMetadataCompat.METADATA_KEY_TITLE
        ) || metadata.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)) && metadata.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION) && metadata.containsKey(
            MediaMetadataCompat.METADATA_KEY_MEDIA_ID
        ) && metadata.containsKey(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)
    }

    /**
     * The parameter defaults to currentEpisode, read when the call is made, not when the coroutine
     * runs.
     */
    private fun savePodcastState(
        podcastEpisode: PodcastEpisode? = currentEpisode,
    ): Job {
        // The player position is read on Main and the insert runs on IO. A null episode saves
        // nothing. The returned job completes once the insert has run.
        return scope.launch(Dispatchers.Main) {
            val episode = podcastEpisode ?: return@launch
            // A position at or past the duration is stored as 0, so a finished episode starts over
            // next time.
            val podcastEntity = withContext(Dispatchers.Main) {
                PodcastEntity(
                    episode.id,
                    episode.title,
                    episode.description,
                    episode.album,
                    episode.fileUrl,
                    episode.imageUrl,
                    episode.duration,
                    if (episode.duration <= exoPlayer.currentPosition) 0L else exoPlayer.currentPosition
                )
            }
            launch(Dispatchers.IO) {
                try {
                    // If no database is available, nothing is saved. Insert failures are logged
                    // and swallowed.
                    podcastDao?.insert(podcastEntity)
                } catch (e: Exception) {
                    JPLog.logException(Firebase.crashlytics, this@PodcastService.simpleClassName, e)
                }
            }
        }
    }

    /**
     * Looks the database up again on every access, and the result may be null.
     */
    private val podcastDao: PodcastDao?
        get() = JPRoomDatabase.getDatabase(applicationContext)?.podcastDao()

    /**
     * A blocking DAO read, called here only from IO coroutines. A missing row, a missing database
     * or an exception all yield ifNotFound, and exceptions are logged.
     */
    private fun getSavedPosition(episode: PodcastEpisode, ifNotFound: Long): Long =
        try {
            podcastDao?.getPodcast(episode.id)?.position ?: ifNotFound
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, simpleClassName, e, "")
            ifNotFound
        }

    /**
     * If the episode's file URL does not parse, nothing changes: the old episode keeps playing and
     * currentEpisode stays.
     */
    fun playEpisode(
        podcastEpisode: PodcastEpisode,
        play: Boolean,
        startPosition: Long,
    ) {
        podcastEpisode.fileUrl.toUriOrNull()?.let { uri ->
            exoPlayer.stop()
            exoPlayer.clearMediaItems()

            stopped.value = false
            currentEpisode = podcastEpisode

            val media = MediaItem.fromUri(uri)

            // Seeking is done only for a start inside the episode. With start 0 and duration
            // 1800000 the seek and the Started event happen. With duration 0 the range is empty,
            // so neither happens.
            val canSeek = startPosition in 0 until podcastEpisode.duration
            if (canSeek) {
                exoPlayer.seekTo(startPosition)
                jpTracking.trackEpisodeAction(podcastEpisode, SnowplowTracker.EpisodeAction.Started, startPosition)
            }

            // The second argument resets the position only when no seek was made, so a seek done
            // just before is kept.
            exoPlayer.setMediaItem(media, !canSeek)
            exoPlayer.prepare()

            // Posted straight to the LiveData, so observers see the new episode at once, before
            // the session's own metadata catches up. The stored fallbacks are updated at the same
            // time.
            metadata.postValue(MediaMetadataCompat.Builder().also { metadata ->
                title.set(podcastEpisode.title)
                metadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, podcastEpisode.title)
                metadata.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, podcastEpisode.title)

                description.set(podcastEpisode.description)
                metadata.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, podcastEpisode.description)

                mediaId.set(podcastEpisode.id.toString())
                metadata.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, podcastEpisode.id.toString())

                mediaUri.set(podcastEpisode.fileUrl.toUriOrNull())
                metadata.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, podcastEpisode.fileUrl)

                album.set(podcastEpisode.album.toString())
                metadata.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, podcastEpisode.album.toString())

                artUri.set(podcastEpisode.imageUrl.toUriOrNull())
                metadata.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, podcastEpisode.imageUrl)
                metadata.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, podcastEpisode.imageUrl)

                artBitmap.set(podcastEpisode.image)
                metadata.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, podcastEpisode.image)

                duration.set(podcastEpisode.duration)
                metadata.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, podcastEpisode.duration)
            }.build())

            // play decides whether playback begins at once or the episode is only prepared.
            playEvenAfterError(exoPlayer, play = play)
        }
    }

    /**
     * An earlier player error is cleared by re-preparing first. The notification is reattached
     * only when playing, because stop() detaches it.
     */
    private fun playEvenAfterError(player: ExoPlayer, play: Boolean = true) {
        scope.launch(Dispatchers.Main) {
            if (player.playerError != null) player.prepare()
            if (play) {
                playerNotificationManager.setPlayer(exoPlayer)
            }
            player.playWhenReady = play
        }
    }

    /**
     * Records two tracking events, the skip origin and the target. Nothing is tracked while no
     * episode has been played.
     */
    private fun seekAndTrack(
        currentPosition: Long,
        position: Long,
    ) {
        exoPlayer.seekTo(position)
        currentEpisode?.let {
            jpTracking.trackEpisodeAction(
                it,
                SnowplowTracker.EpisodeAction.SkippedFrom,
                currentPosition
            )
            jpTracking.trackEpisodeAction(
                it,
                SnowplowTracker.EpisodeAction.SkippedTo,
                position
            )
        }
    }

    fun getCurrentPosition(): Long = exoPlayer.currentPosition

    /**
     * Tracks a completed listen when playback reaches its end. Other states are only passed on.
     */
    private inner class ExoPlayerListener : Player.Listener {
        override fun onPlaybackStateChanged(@Player.State state: Int) {
            when (state) {
                Player.STATE_ENDED -> {
                    currentEpisode?.let { episode ->
                        scope.launch(Dispatchers.Main) {
                            jpTracking.trackEpisodeAction(episode, SnowplowTracker.EpisodeAction.StoppedDone, getCurrentPosition())
                        }
                    }
                }
            }
            super.onPlaybackStateChanged(state)
        }
    }

    /**
     * Hands any episode extra to handleIntent and returns the base class's restart policy.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        handleIntent(intent)
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * The isInitialized checks cover a destroy that comes before onCreate has set these fields.
     */
    override fun onDestroy() {
        savePodcastState()
        if (this::mediaSession.isInitialized) {
            mediaSession.release()
        }
        if (this::mediaSessionConnector.isInitialized) {
            mediaSessionConnector.setPlayer(null)
        }
        if (this::playerNotificationManager.isInitialized) {
            playerNotificationManager.setPlayer(null)
        }
        // Launched after savePodcastState, so on the Main queue the save reads the position before
        // the player is released.
        scope.launch(Dispatchers.Main) {
            exoPlayer.release()
        }
        // Completing, not cancelling, lets the queued save and release still run; the scope
        // ends once they have.
        job.complete()
        super.onDestroy()
    }

    /**
     * Tracks an app-close stop, clears the player and removes the foreground notification. No
     * position is saved here, so the last stored one is reported.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        currentEpisode?.let { episode ->
            scope.launch(Dispatchers.IO) {
                jpTracking.trackEpisodeAction(
                    episode,
                    SnowplowTracker.EpisodeAction.StoppedAppClose,
                    getSavedPosition(episode, withContext(Dispatchers.Main) { exoPlayer.currentPosition }),
                )
            }
        }
        scope.launch(Dispatchers.Main) {
            exoPlayer.stop()
            exoPlayer.clearMediaItems()
        }
        stopForeground(true)
        super.onTaskRemoved(rootIntent)
    }

    companion object {

        /**
         * Without an episode, the intent starts or binds the service without playing anything.
         */
        fun createIntent(context: Context, podcastEpisode: PodcastEpisode? = null): Intent =
            Intent(context, PodcastService::class.java).apply {
                podcastEpisode?.let { putExtra("PODCAST_EPISODE_KEY", it) }
            }

    }
}
