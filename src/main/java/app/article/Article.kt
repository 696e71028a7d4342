/*
 * Holds one article as mapped both from Firestore documents, through the PropertyName annotations,
 * and from JSON through Gson's SerializedName, while placeholder, id and deferredArticle are kept
 * out of the Firestore mapping. The date getters all go through dateTime, which parses
 * publishData.publishedTime with capiTimeToDateTime. Each getter recomputes its value on every
 * read. Parse and format failures are logged to Crashlytics and give null, so callers must handle
 * a missing date. Section helpers choose the display name and the light-access flag, and
 * hasArticleBeenUpdated compares lastModified timestamps.
 */
package app.article

import android.text.format.DateUtils
import app.articlelist.TaggedItem
import app.bff.Identifiable
import app.bff.Result
import app.helpers.toHttpsUrl
import app.helpers.toRelativeDateString
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.PropertyName
import com.google.firebase.ktx.Firebase
import com.google.gson.annotations.SerializedName
import dk.jp.android.app.JpApplication
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Deferred

/**
 * IgnoreExtraProperties makes Firestore skip document fields that have no matching property here.
 */
@IgnoreExtraProperties
data class Article (
    @get:Exclude var placeholder: Boolean = false,
    @get:Exclude override var id: String = "",
    @get:PropertyName("updateInfo") @set:PropertyName("updateInfo") @SerializedName("updateInfo") var updateInfo: String? = null,
    @get:PropertyName("metadata") @set:PropertyName("metadata") @SerializedName("metadata") var metadata: ArticleMetadata? = null,
    @get:PropertyName("quoteBoxes") @set:PropertyName("quoteBoxes") @SerializedName("quoteBoxes") var quoteBoxes: List<QuoteBox>? = null,
    @get:PropertyName("video") @set:PropertyName("video") @SerializedName("video") var video: Video? = null,
    @get:PropertyName("maerke") @set:PropertyName("maerke") @SerializedName("maerke") var maerke: String? = null,
    @get:PropertyName("alternativeByline") @set:PropertyName("alternativeByline") @SerializedName("alternativeByline") var alternativeByline: String? = null,
    @get:PropertyName("publishData") @set:PropertyName("publishData") @SerializedName("publishData") var publishData: PublishData? = null,
    @get:PropertyName("bodyText") @set:PropertyName("bodyText") @SerializedName("bodyText") var bodyText: String? = "",
    @get:PropertyName("factsBoxes") @set:PropertyName("factsBoxes") @SerializedName("factsBoxes") var factsBoxes: List<FactsBox>? = null,
    @get:PropertyName("toolBoxes") @set:PropertyName("toolBoxes") @SerializedName("toolBoxes") var toolBoxes: List<ToolBox>? = null,
    @get:PropertyName("homeSectionId") @set:PropertyName("homeSectionId") @SerializedName("homeSectionId") var homeSectionId: Int? = 0,
    @get:PropertyName("teasers") @set:PropertyName("teasers") @SerializedName("teasers") var teasers: Teasers? = null,
    @get:PropertyName("locked") @set:PropertyName("locked") @SerializedName("locked") var locked: Boolean? = false,
    @get:PropertyName("contentType") @set:PropertyName("contentType") @SerializedName("contentType") var contentType: String? = "",
    @get:PropertyName("breakingNews") @set:PropertyName("breakingNews") @SerializedName("breakingNews") var breakingNews: Boolean? = false,
    @get:PropertyName("homeSectionName") @set:PropertyName("homeSectionName") @SerializedName("homeSectionName") var homeSectionName: String? = "",
    @get:PropertyName("desktopUrl") @set:PropertyName("desktopUrl") @SerializedName("desktopUrl") var desktopUrl: String? = "",
    @get:PropertyName("titles") @set:PropertyName("titles") @SerializedName("titles") var titles: Titles? = null,
    @get:PropertyName("homeSectionPathIds") @set:PropertyName("homeSectionPathIds") @SerializedName("homeSectionPathIds") var homeSectionPathIds: String? = "",
    @get:PropertyName("topImages") @set:PropertyName("topImages") @SerializedName("topImages") var topImages: List<TopImage>? = null,
    @get:PropertyName("partner") @set:PropertyName("partner") @SerializedName("partner") var partner: Partner? = null,
    @get:PropertyName("inlineImages") @set:PropertyName("inlineImages") @SerializedName("inlineImages") var inlineImages: List<InlineImage>? = null,
    @get:PropertyName("reviewBoxes") @set:PropertyName("reviewBoxes") @SerializedName("reviewBoxes") var reviewBoxes: List<ReviewBox>? = null,
    @get:PropertyName("authors") @set:PropertyName("authors") @SerializedName("authors") var authors: List<Author>? = null,
    @get:PropertyName("relatedArticles") @set:PropertyName("relatedArticles") @SerializedName("relatedArticles") var relatedArticles: List<RelatedArticle>? = null,
    @get:PropertyName("publishedDate") @set:PropertyName("publishedDate") @SerializedName("publishedDate") var publishedDate: String? = "",
    @get:PropertyName("lastModified") @set:PropertyName("lastModified") @SerializedName("lastModified") var lastModified: String? = "",
    @get:Exclude var deferredArticle: Deferred<Result<Article>>? = null
) : TaggedItem(), Identifiable, Serializable {
    // Splits homeSectionPathIds into ids, so "1_4206_9" becomes ["1", "4206", "9"].
    private val homeSectionPathIdsSeparator: Char = '_'
    // Section id in homeSectionPathIds that marks an article as needing light access
    private val jpLocalSectionId: String = "4206"

    // Each call creates a new SimpleDateFormat, so no formatter instance is shared between
    // threads.
    private fun capiTimeToDateTime(capiTime: String?): Date? {
        // A null input becomes "", which cannot be parsed. It therefore lands in the catch and is
        // logged like any other malformed value.
        return try { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()).parse(capiTime ?: "") }
        catch (exception: Exception) {
            JPLog.logException(Firebase.crashlytics, "Article", exception, "Error parsing capiTimeToDateTime $capiTime for article with id: $id")
            null
        }
    }

    // Nothing is cached, so every read of relativeDate, relativeTime or time parses the timestamp
    // again.
    private val dateTime : Date?
        get() {
            // Only publishData.publishedTime feeds the date getters. The top-level publishedDate
            // field is not read here.
            return publishData?.publishedTime?.let { capiTimeToDateTime(it) }
        }

    val relativeDate: String? get() {
        return dateTime?.toRelativeDateString()
    }

    val relativeTime: String? get() {
        // The span is measured against the current clock with minute resolution, so two reads a
        // minute apart can return different strings.
        return try { dateTime?.let { DateUtils.getRelativeTimeSpanString(it.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, 0).toString() } }
        catch (exception: Exception) {
            JPLog.logException(Firebase.crashlytics, "Article", exception, "Error parsing relativeTime using $dateTime for article with id: $id")
            null
        }
    }

    val time: String? get() {
        // Formats in the default locale and the formatter's default time zone, so the clock time
        // follows the device settings.
        return try { dateTime?.let { SimpleDateFormat("HH:mm", Locale.getDefault()).format(it) } }
        catch (exception: Exception) {
            JPLog.logException(Firebase.crashlytics, "Article", exception, "Error parsing time using $dateTime for article with id: $id")
            null
        }
    }

    fun getArticleIsNeedingLightAccess(): Boolean {
         // Uses the configured messaging topic string to pick the behaviour. Only the matching
         // topic checks the path ids, and a null homeSectionPathIds gives false because of the ==
         // true comparison. Every other topic returns false.
         return when (JpApplication.context.getString(R.string.firebase_cloud_messages_topic)){
            "jyllands-posten" -> homeSectionPathIds?.split(homeSectionPathIdsSeparator)?.contains(jpLocalSectionId) == true
            else -> {false}
        }
    }
    fun getDisplaySectionName() : String
    {
        return when {
            // Cross-published articles always show the fixed name, even when metadata has its own
            // section name.
            isCrossPublishedFinans -> { "Finans" }
            else -> metadata?.sectionDisplayName ?: homeSectionName ?: ""
        }
    }
    // Returns true unless both timestamps parse and the new one is not after the old one. Equal
    // timestamps therefore give false.
    fun hasArticleBeenUpdated(newArticleLastModified: String?): Boolean {
        // The default value is "", not null, so a blank lastModified goes on to parsing. It fails
        // there, is logged, and reaches the final return true.
        if(lastModified == null) { return true }

        val oldModifiedDate = capiTimeToDateTime(lastModified)
        if (oldModifiedDate != null) {
            // A null or unparseable new timestamp gives a null date here.
            val newModifiedDate = newArticleLastModified?.let{capiTimeToDateTime(newArticleLastModified)}
            // A null newModifiedDate makes the expression null, which is not false, so a missing
            // new date counts as updated.
            return newModifiedDate?.after(oldModifiedDate) != false
        }

        // Reached when the stored timestamp cannot be parsed, so the article is treated as
        // updated.
        return true
    }

    val hasRelatedArticles: Boolean get() {
        // Elvis binds tighter than >, so this reads as (size ?: 0) > 0. A null list gives false.
        return relatedArticles?.size ?: 0 > 0
    }

    // The image URL must match exactly after conversion by toHttpsUrl. A null partner or a null
    // image URL gives false.
    val isCrossPublishedFinans: Boolean get() { return partner?.frontpageImageUrl?.toHttpsUrl() == "https://news.example/img/logo/finansLogo_contentAPI.png" }
}
