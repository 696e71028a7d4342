/*
 * Builds a new ExoPlayer on each createPlayer call. It wires in adaptive track selection, default
 * buffering and renderers, and a media source factory whose network reads go through
 * HttpClientProvider.client. A bandwidth meter and an analytics collector are added as well. Media
 * audio attributes with automatic audio focus are applied last. The caller owns the returned
 * player and must release it.
 */
package app.player

import android.content.Context

import app.network.HttpClientProvider

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.util.Clock
import com.google.android.exoplayer2.util.Util

class ExoPlayerFactory {

    companion object {

        fun createPlayer(
            applicationContext: Context,
            contentType: Int
        ): ExoPlayer {

            // 1. Create a default TrackSelector
            val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
            // The adaptive factory lets the selector switch video quality using the bandwidth
            // meter passed to the builder below.
            val trackSelector = DefaultTrackSelector(applicationContext, videoTrackSelectionFactory)

            // 2. Create a default LoadControl
            val loadControl = DefaultLoadControl()

            // 3. Create the player
            val renderersFactory = DefaultRenderersFactory(applicationContext)

            // DefaultDataSource serves file, asset and content URIs itself and hands http(s) to
            // the OkHttp factory. Util.getUserAgent puts the package name in the app-name slot of
            // the user agent.
            val dataSourceFactory: DefaultDataSource.Factory = DefaultDataSource.Factory(
                applicationContext,
                OkHttpDataSource.Factory(HttpClientProvider.client)
                    .setUserAgent(
                        Util.getUserAgent(
                            applicationContext,
                            applicationContext.packageName
                        )
                    )
            )

            val extractorsFactory = DefaultExtractorsFactory()
            // Extractors parse progressive media files, and the factory picks a media source type
            // for each MediaItem.
            val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory, extractorsFactory)

            val bandwidthMeter = DefaultBandwidthMeter.Builder(applicationContext).build()
            // Clock.DEFAULT is the system clock, which timestamps analytics events.
            val analyticsCollector = DefaultAnalyticsCollector(Clock.DEFAULT)

            val player = ExoPlayer.Builder(
                applicationContext,
                renderersFactory,
                mediaSourceFactory,
                trackSelector,
                loadControl,
                bandwidthMeter,
                analyticsCollector
            ).build()
            // contentType is expected to be a C.AUDIO_CONTENT_TYPE value, e.g.
            // C.AUDIO_CONTENT_TYPE_SPEECH for spoken audio. USAGE_MEDIA marks playback as ordinary
            // media.
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(contentType)
                .setUsage(C.USAGE_MEDIA)
                .build()
            // Passing true lets the player manage audio focus: it requests focus on play and
            // pauses or ducks when another app takes it.
            player.setAudioAttributes(audioAttributes, true)
            return player
        }

    }

}
