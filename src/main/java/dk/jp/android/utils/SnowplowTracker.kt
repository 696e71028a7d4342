/*
 * Sends screen-view and podcast events to a Snowplow collector and attaches self-describing JSON
 * contexts to each event. The tracker is built lazily on the first track call, with the collector
 * and app name chosen by build type. The A/B group is likewise read or drawn on first use and
 * stored in private preferences. Both track methods add a user context, which is dropped if
 * building it throws, and trackScreenView also adds a screen context ahead of it.
 */
package dk.jp.android.utils

import android.content.Context
import app.article.Article
import app.auth2.AuthCallbacks
import com.snowplowanalytics.snowplow.Snowplow
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.controller.TrackerController
import com.snowplowanalytics.snowplow.event.ScreenView
import com.snowplowanalytics.snowplow.event.Structured
import com.snowplowanalytics.snowplow.network.HttpMethod
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import com.snowplowanalytics.snowplow.tracker.DevicePlatform
import dk.jp.android.app.JpApplication
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.BuildConfig
import dk.jyllandsposten.finans.R
import app.helpers.isLocked
import app.helpers.tag
import app.helpers.toYesNo
import app.network.HttpClientProvider
import java.security.SecureRandom
import java.util.UUID

class SnowplowTracker(private val authManager: AuthCallbacks) {
    private val screenViewSchema = "iglu:dk.jyllands-posten/native_app_screen_view/jsonschema/1-0-1"
    private val userSchema = "iglu:dk.jyllands-posten/user/jsonschema/2-0-1"

    private val context = JpApplication.getApplicationInstance().applicationContext

    private val prefs = context.getSharedPreferences("snowplow", Context.MODE_PRIVATE)

    private val abGroupKey = "snowplowAbGroup"

    private val site = context.getString(R.string.snowplow_site)

    private val appId = context.getString(R.string.snowplow_app_id)

    /**
     * This is evaluated at construction, so an unknown build type makes creating a SnowplowTracker
     * throw.
     */
    private val endpoint = when (BuildConfig.BUILD_TYPE) {
        "debug" -> "sp1.dev.collector.example"
        "inhouse" -> "sp1.test.collector.example"
        "release" -> "sp1.collector.example"
        else -> error("unsupported build-type")
    }

    /**
     * The name is the prefix plus the app id; for example, a release build with app id "x" reports
     * "prod.x".
     */
    private val appName = (when (BuildConfig.BUILD_TYPE) {
        "debug" -> "dev."
        "inhouse" -> "test."
        "release" -> "prod."
        else -> error("unsupported build-type")
    }) + appId

    /**
     * A/B group in the range 1..100, drawn once at random and kept in the preferences.
     */
    val abGroup by lazy {
        val groupStored = readStoredAbGroup()
        if (groupStored == null) {
            // nextInt(100) returns 0..99, so adding 1 gives 1..100.
            val groupAssigned = SecureRandom().nextInt(abGroupCount) + 1
            // SystemPreference clear/reset would also make us take the branch and store this new value.
            prefs.edit().putInt(abGroupKey, groupAssigned).apply()
            groupAssigned
        } else {
            groupStored
        }
    }

    private fun readStoredAbGroup(): Int? {
        // 0 is the default for a missing key. So an unset value, like any stored value outside
        // 1..100 such as 150, reads as null and a new group is drawn.
        return prefs.getInt(abGroupKey, 0).let {
            if (it in 1..abGroupCount) {
                it
            } else {
                null
            }
        }
    }

    private val tracker: Lazy<TrackerController> = lazy {
        // Reading abGroup in this log line also fixes the group before the first event is sent.
        JPLog.logInfo(tag, "Creating snowplow tracker for $appName, using endpoint $endpoint. Ab-group: $abGroup")

        val networkConfig = NetworkConfiguration(endpoint, HttpMethod.GET).apply {
            okHttpClient = HttpClientProvider.client
        }

        // With Base64 encoding off, contexts are sent as plain JSON; the platform and app id apply
        // to every event.
        Snowplow.createTracker(context.applicationContext, "native-android", networkConfig).apply {
            setBase64encoding(false)

            setApplicationContext(true)

            // Report events as coming from a mobile device
            setDevicePlatform(DevicePlatform.Mobile)

            // App id as reported to the collector
            setAppId(appName)
        }
    }


    /**
     * user_id falls back to "anon" when anonymous user data is not to be included or when the id
     * is blank, so passing false always yields "anon". Any exception while reading these values
     * returns null, and the event then goes out without a user context.
     */
    private fun createUserContext(includeAnonymousUserData: Boolean): SelfDescribingJson? = try {
        "anon".let { anon ->
            createSelfDescribingJson(
                mapOf(
                    "anon_id" to JpApplication.getApplicationInstance().trackingId,
                    "user_id" to (authManager.takeIf { includeAnonymousUserData }?.getUserId()?.takeUnless { it.isBlank() } ?: anon),
                    "user_authenticated" to authManager.isTokenRefreshNeeded().toYesNo(),
                    "user_authorized" to authManager.isNetworkAvailable().toYesNo(),
                    "ab_group" to abGroup,
                ),
                userSchema
            )
        }
    } catch (e: Exception) {
        null
    }

    private fun createSelfDescribingJson(map: Map<String, Any?>, id: String): SelfDescribingJson {
        return SelfDescribingJson(id, map)
    }

    fun trackPodcastEvent(includeAnonymousUserData: Boolean, episode: PodcastEpisode, action: EpisodeAction, secondsTracked: Long) {
        val listOfContext = listOfNotNull(
            createUserContext(includeAnonymousUserData)
        )
        // The action's toString, such as "stoppedManual", becomes the event action. The property
        // joins category and detail with " | ", and secondsTracked is sent as the numeric value.
        val event = Structured("PodcastPlayer", action.toString())
            .label(episode.label)
            .property("${episode.category} | ${episode.detail}")
            .value(secondsTracked.toDouble())
            .contexts(listOfContext)
        tracker.value.track(event)
    }

    fun trackScreenView(
        includeAnonymousUserData: Boolean,
        name: String,
        sectionId: Int?,
        article: Article?,
        referer: RefererSource?,
    ) {
        val listOfContext = mutableListOf<SelfDescribingJson>()

        // A missing section or article is sent as 0 rather than omitted.
        val screenData = mutableMapOf<String, Any?>(
            "section_id" to (sectionId ?: 0),
            "content_id" to (article?.id?.toInt() ?: 0),
            "page_restricted" to article.isLocked.toYesNo(),
            "site" to this.site
        )
        if (referer != null) {
            // Referer names are lowercased, so NOTIFICATION is sent as "notification"; without a
            // referer the key is absent.
            screenData["external_referer"] = referer.name.lowercase()
        }

        listOfContext.add(createSelfDescribingJson(screenData, screenViewSchema))

        createUserContext(includeAnonymousUserData)?.let(listOfContext::add)

        // Each screen view gets its own id; the install's tracking id goes in the user context.
        val uuid = UUID.randomUUID()
        val event = ScreenView(name, uuid)
            .contexts(listOfContext)
        tracker.value.track(event)
    }

    enum class RefererSource {
        NOTIFICATION, APPLINK
    }

    /**
     * All possible states of a podcast episode, stopped has more states to describe how it stopped.
     */
    enum class EpisodeAction {
        Started {
            override fun toString(): String = "started"
        },
        SkippedFrom {
            override fun toString(): String = "skippedFrom"
        },
        SkippedTo {
            override fun toString(): String = "skippedTo"
        },
        StoppedManual {
            override fun toString(): String = "stoppedManual"
        },
        StoppedAppClose {
            override fun toString(): String = "stoppedAppClose"
        },
        StoppedDone {
            override fun toString(): String = "stoppedDone"
        }
    }

    companion object {
        private const val abGroupCount = 100
    }
}
