/*
 * Holds one Gson-mapped article and derives display values from its raw fields: a background
 * colour, several renderings of the available date, whether the link opens outside the app, and a
 * coloured title. The date getters each re-parse availableDate on every call; parse or format
 * failures are logged through JPLog to Crashlytics and give null instead of throwing. The colour,
 * domain and fallback-colour lookups read resources through JpApplication.getInstance(), so that
 * instance must exist before they are used.
 */
package app.ixvabex

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan

import androidx.core.content.res.ResourcesCompat

import app.articlelist.TaggedItem
import app.helpers.nullIfBlank
import app.helpers.toColorOrNull
import app.helpers.toRelativeDateString

import com.google.gson.annotations.SerializedName

import web.WebAddress

import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

import dk.jp.android.app.JpApplication
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R

import java.text.SimpleDateFormat
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

/**
 * Every constructor field is nullable, so JSON that omits any key still maps.
 */
data class IXVABEXArticle(
    @SerializedName("authors") val authors: List<String>?,
    @SerializedName("availableDate") val availableDate: String?,
    @SerializedName("expiresDate") val expiresDate: String?,
    @SerializedName("id") val id: Int?,
    @SerializedName("image") val image: Image?,
    @SerializedName("kicker") val kicker: String?,
    @SerializedName("link") val link: String?,
    @SerializedName("locked") val locked: Boolean?,
    @SerializedName("markers") val markers: Markers?,
    @SerializedName("nativeAppDesign") var nativeAppDesign: NativeAppDesign?,
    @SerializedName("relatedArticles") val relatedArticles: List<Any>?,
    @SerializedName("teaser") val teaser: String?,
    @SerializedName("title") val title: String?
) : TaggedItem() {
    /**
     * These are declared outside the primary constructor, so the data class leaves them out of
     * equals, hashCode, copy and toString.
     */
    var enableExtraPaddingBeforeZoneHeader: Boolean = false
    var overrideBackgroundColor: Int? = null
    var mostReadRanking: Int? = null

    /**
     * The override wins, then a JSON colour when toColorOrNull returns one, then colorPrimaryDark
     * from the app theme.
     */
    val backgroundColor: Int
        get() {
            val useThisColor = overrideBackgroundColor
            return if (useThisColor != null) {
                useThisColor
            } else {
                val ixvabexColorString = nativeAppDesign?.backgroundColor

                val colorFromJson = ixvabexColorString?.toColorOrNull()
                if (colorFromJson != null) {
                    colorFromJson
                } else {
                    val context = JpApplication.getInstance().applicationContext
                    ResourcesCompat.getColor(context.resources, R.color.colorPrimaryDark, context.theme)
                }
            }
        }

    /**
     * Needs an explicit offset in availableDate; null or offset-less text throws, and that is
     * caught here, logged and returned as null.
     */
    private fun getDateTime(): Date? {
        return try {
            Date.from(ZonedDateTime.parse(availableDate, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant())
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, "IXVABEXArticle", e, "Error parsing dateTime $availableDate for article with id: $id")
            null
        }
    }

    /**
     * Milliseconds since the epoch, or null whenever the date cannot be parsed.
     */
    val epoch: Long?
        get() {
            return getDateTime()?.time
        }

    /**
     * SimpleDateFormat uses the device's default locale and time zone, so the same instant can
     * show different clock times on different devices.
     */
    val time: String?
        get() {
            var timeAsString: String? = null

            getDateTime()?.let {
                try {
                    timeAsString = SimpleDateFormat("HH:mm", Locale.getDefault()).format(it)
                } catch (e: Exception) {
                    JPLog.logException(Firebase.crashlytics, "Article", e, "Error parsing time using ${getDateTime()} for article with id: $id")
                }
            }

            return timeAsString
        }

    /**
     * Relative to now at minute granularity with no flags, giving text such as "5 minutes ago".
     */
    val relativeTime: String?
        get() {
            var relativeTimeAsString: String? = null

            getDateTime()?.let {
                try {
                    relativeTimeAsString = DateUtils.getRelativeTimeSpanString(it.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, 0).toString()
                } catch (e: Exception) {
                    JPLog.logException(Firebase.crashlytics, "Article", e, "Error parsing relativeTime using ${getDateTime()} for article with id: $id")
                }
            }

            return relativeTimeAsString
        }

    val relativeDate: String?
        get() = getDateTime()?.toRelativeDateString()

    /**
     * Null when link is null or when WebAddress.parse yields null.
     */
    private val linkTopLevelDomain: String?
        get() {
            return link?.let { WebAddress.parse(it) }?.let { it.topLevelDomain }
        }

    /**
     * Only an exact match against an entry of the resource array counts; a missing domain counts
     * as unsupported.
     */
    private val isSupportedTopLevelDomain: Boolean
        get() {
            val currentTopLevelDomain = linkTopLevelDomain

            if (currentTopLevelDomain != null) {
                val domains = JpApplication.getInstance().applicationContext.resources.getStringArray(R.array.ixvabex_supported_top_level_domains)
                return domains.any { it == currentTopLevelDomain }
            }

            return false
        }

    /**
     * A missing markers object or a missing stream value both count as false.
     */
    private val isLiveStreamingVideoArticle: Boolean
        get() {
            return markers?.stream ?: false
        }

    /**
     * True when the link is missing, cannot be parsed, or its domain is not in the supported list.
     */
    fun openExternally(): Boolean {
        return !isSupportedTopLevelDomain
    }

    // Kicker and title joined by a space, each coloured from the native app design when set.
    val styledTitle: Spanned
        get() {
            val trimmedTitle = title?.trim() ?: ""
            val trimmedKicker = kicker?.trim()?.nullIfBlank()
            // With kicker "Live" and title "Score", this gives "Live Score".
            val fullTitle = trimmedKicker?.let { "$it $trimmedTitle" } ?: trimmedTitle

            val builder = SpannableStringBuilder(fullTitle)

            if (trimmedKicker != null) {
                val kickerEnd = trimmedKicker.length
                nativeAppDesign?.kickerFontColor?.toColorOrNull()?.let {
                    builder.setSpan(ForegroundColorSpan(it), 0, kickerEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            // The +1 skips the joining space: in "Live Score" the kicker span covers 0 to 4 and
            // the title span 5 to 10.
            val titleStart = if (trimmedKicker != null) trimmedKicker.length + 1 else 0
            val titleEnd = trimmedTitle.length + titleStart
            nativeAppDesign?.titleFontColor?.toColorOrNull()?.let {
                builder.setSpan(ForegroundColorSpan(it), titleStart, titleEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            return builder
        }
    }
