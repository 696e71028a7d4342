/*
 * Sends podcast playback events and screen views to Snowplow, and also sends a page view to Gemius
 * for each screen view. Every call is skipped when the device reports running in Firebase Test
 * Lab. The Test Lab flag, the Gemius tracker and the anonymous-data switch live in the companion
 * object and are shared by all instances. Each instance owns only its Snowplow tracker, built from
 * the auth callbacks.
 */
package app.helpers

import android.provider.Settings
import app.article.Article
import app.auth2.AuthCallbacks
import dk.jp.android.app.JpApplication
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import dk.jp.android.utils.SnowplowTracker

class PlaybackTracker(authManager: AuthCallbacks) {

    private val snowplowTracker = SnowplowTracker(authManager)

    fun trackEpisodeAction(
        episode: PodcastEpisode,
        episodeAction: SnowplowTracker.EpisodeAction,
        position: Long
    ) {
        if (!isFirebaseTestLab) {
            snowplowTracker.trackPodcastEvent(includeAnonymousUserData, episode, episodeAction, position)
        }
    }

    @Suppress("SameParameterValue")
    fun trackEvent(
        name: String,
        value: Int? = null,
        article: Article? = null,
        refererSource: SnowplowTracker.RefererSource? = null
    ) {
        if (!isFirebaseTestLab) {
            snowplowTracker.trackScreenView(includeAnonymousUserData, name, value, article, refererSource)

            // Gemius receives only a page view with the application context; name, value and
            // article are not passed to it.
            gemiusTracker.sendPageView(JpApplication.getApplicationInstance().applicationContext)
        }
    }

    /**
     * sectionId travels as the value field of the screen view.
     */
    fun trackSection(name: String, sectionId: Int?) = trackEvent(name, sectionId)

    fun trackScreen(name: String) = trackEvent(name)

    /**
     * Initialising the companion reads the application instance, so it must not be touched before
     * that instance exists.
     */
    companion object {
        // This is read at each tracking call, so a change through setIncludeAnonymousUserData
        // applies to later events from every instance.
        private var includeAnonymousUserData = false

        /**
         * True when running in Firebase Test Lab; tracking is skipped then.
         */
        @Suppress("SpellCheckingInspection")
        private val isFirebaseTestLab: Boolean = Settings.System.getString(
            JpApplication.getApplicationInstance().applicationContext.contentResolver,
            "firebase.test.lab"
        ) == "true"

        private val gemiusTracker: GemiusTracker = GemiusTracker()

        fun currentUserAgent(): String? {
            // In Test Lab this returns null, so callers get no Gemius user agent there.
            return if (!isFirebaseTestLab) {
                gemiusTracker.gemiusUserAgent
            } else {
                null
            }
        }

        fun setGemiusCookiesEnabled(enabled: Boolean) {
            gemiusTracker.enableGemiusCookies = enabled
        }

        fun setIncludeAnonymousUserData(include: Boolean) {
            includeAnonymousUserData = include
        }
    }
}
