package app.player

import android.content.Context

import app.network.HttpClientProvider

import com.google.android.exoplayer2.j_2
import com.google.android.exoplayer2.source.d_2
import com.google.android.exoplayer2.upstream.c_2

import f5.g_2

import t6.f_2

import v6.n_2

import y4.e_2

import z4.h1_2

class ExoPlayerFactory {

    companion object {

        /**
         * Assembles a new set of player components from the given context on every call;
         * contentType is the only per-call setting.
         */
        fun createPlayer(
            applicationContext: Context,
            contentType: Int
        ): j_2 {

            // 1. Create a default TrackSelector
            val videoTrackSelectionFactory = t6.a_2.b_2()
            val trackSelector = f_2(applicationContext, videoTrackSelectionFactory)

            // 2. Create a default LoadControl
            val loadControl = y4.d_2()

            // 3. Create the player
            val renderersFactory = e_2(applicationContext)

            // Network loads go through the shared client from HttpClientProvider rather than a
            // client built here.
            val dataSourceFactory: c_2.a_2 = c_2.a_2(
                applicationContext,
                e5.a_2.b_2(HttpClientProvider.httpClient())
                    .c(
                        com.google.android.exoplayer2.util.c_2.m0(
                            applicationContext,
                            applicationContext.packageName
                        )
                    )
            )

            val extractorsFactory = g_2()
            val mediaSourceFactory = d_2(dataSourceFactory, extractorsFactory)

            val bandwidthMeterBuilder = n_2.b_2(applicationContext).a()
            val analyticsCollector = h1_2(w6.c_2.a)

            val player = j_2.b_2(
                applicationContext,
                renderersFactory,
                mediaSourceFactory,
                trackSelector,
                loadControl,
                bandwidthMeterBuilder,
                analyticsCollector
            ).h()
            val trackSelectParameters = a5.d_2.b_2()
                .b(contentType)
                .c(1)
                .a()
            // Parameters are applied before the player is returned, so callers receive it already
            // configured for contentType.
            player.N(trackSelectParameters, true)
            return player
        }

    }

}
