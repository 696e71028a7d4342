/*
 * Loads the article list for a section key, flattens it into a list of TaggedItem rows plus a map
 * from row position to ArticleType, and posts the pair through articleList. loadSection claims an
 * atomic flag, then on an IO coroutine reads either a Template (when AuthConstants.isRuntimeLocal
 * is false) or a Frontpage (when it is true), and hands it to one of the add* builders. Each
 * builder appends rows through putItem or the same two-step pattern, so every map key equals the
 * index its row takes, and then posts the result. refreshWith syncs with the key most recently
 * stored by loadSection, so it follows at least one loadSection call when a non-default key is
 * wanted.
 */
package dk.jp.android.features.articleList

import android.app.Activity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.article.JobAd
import articlelist.ArticleListContent
import app.articlelist.content.HeaderItem
import app.auth2.AuthCallbacks
import app.base.AuthViewModel
import blocks.ArticleListBlock
import template.Template
import blocks.BlockMetadata
import blocks.BlockType
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.firestore.PropertyName
import com.google.firebase.ktx.Firebase
import app.config.AuthConstants
import dk.jp.android.app.JpApplication
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import app.ixvabex.IXVABEXArticle
import frontpage.Frontpage
import frontpage.Zone
import app.helpers.SectionColors
import app.helpers.extractId
import app.helpers.extractSectionIdOrFallback
import app.helpers.getSimpleClassName
import app.helpers.nullIfEmpty
import app.helpers.toColorOrNull
import app.helpers.toContentArticleId
import app.articlelist.TaggedItem
import app.articlelist.removeByTag
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.readinglist.ReadingListRepository
import app.repository.CommonRepositoryContract
import app.repository.SyncResult
import app.repository.SyncMethod
import snackbar.Result

/**
 * authManager and the broadcast manager are passed to AuthViewModel, and authManager is also kept
 * here so refreshWith can check and clear the session.
 */
class ArticleListViewModel(
    private val dataRepository: CommonRepositoryContract,
    private val authManager: AuthCallbacks,
    localBroadcastManager: LocalBroadcastManager,
    private val savedStateHandle: SavedStateHandle
) : AuthViewModel(
    authManager,
    localBroadcastManager
) {
    /**
     * The coroutine running the current load; a queued reload cancels it before starting again.
     */
    private var contentJob: Job? = null
    /**
     * Replaced by each forced or key-changed request while a load is running, so only the newest
     * pending reload survives.
     */
    private var reloadJob: Job? = null

    /**
     * Written with postValue from IO coroutines, so observers receive values on the main thread
     * and several posts in quick succession may reach them as only the latest.
     */
    private val contentState = MutableLiveData<Result<ArticleListContent>>()

    /** Indicates if the viewModel is currently fetching data. */
    val syncing: LiveData<Boolean> = dataRepository.observeLoading()

    /** Posts the latest load-content result. */
    val articleList: LiveData<Result<ArticleListContent>>
        get() = contentState

    /**
     * Set only on the IXVABEX path; the template path resets it to null.
     */
    var currentTitle: String? = null
        private set

    /**
     * Starts as the app's primary color and is overwritten by every load from the page metadata
     * color, from the IO coroutine.
     */
    @get:PropertyName("color")
    var sectionColor: Int = defaultColor()

    /** Guards against concurrent re-entry of [loadSection]. */
    private val readyToLoad = AtomicBoolean(true)

    /** Tracks the last requested content key. */
    private val lastRequestedContentKey = AtomicReference<String?>(null)

    /** Resolves whether IXVABEX should be used. */
    private fun shouldUseIXVABEX() = AuthConstants.isRuntimeLocal

    /**
     * Uses the application context, so no Activity is needed to read the color resource.
     */
    private fun defaultColor(): Int =
        ContextCompat.getColor(JpApplication.getInstance().applicationContext, R.color.colorPrimary)

    /**
     * The Activity is passed as a WeakReference, so handing it to the repository does not keep it
     * reachable from this ViewModel.
     */
    fun refreshCache(activityReference: WeakReference<Activity>) {
        dataRepository.onActivityPaused(activityReference)
    }

    /**
     * Stores false while no result has been posted and true once contentState holds any value,
     * success or not; the flag can be read back through getSavedValue.
     */
    fun updateMissingDataFlag() {
        if (contentState.value == null) {
            savedStateHandle["POSSIBLE_MISSING_DATA"] = false
        } else {
            savedStateHandle["POSSIBLE_MISSING_DATA"] = true
        }
    }

    /**
     * Only a false return from ReadingListRepository.toggleArticle starts the asynchronous add in
     * viewModelScope; a true return leaves the data repository untouched.
     */
    fun toggleArticle(articleId: String){
        if (!ReadingListRepository.toggleArticle(articleId)){
            dataRepository.addToReadingListAsync(viewModelScope, articleId)
        }
    }

    /** Reloads the section at [key] even while a load is running. */
    fun refreshSection(key: String?) = loadSection(key, forceReload = true)

    /** Returns the persisted value identified by [key], or `null` if no value is stored. */
    fun <T : Any> getSavedValue(key: String): T? = savedStateHandle[key]

    /** Fetches content for the last requested key, clearing the session first when required. */
    fun refreshWith(method: SyncMethod): Deferred<SyncResult> {
        // Offline syncs skip the token check; any other method clears the session first when the
        // token needs a refresh.
        if (method != SyncMethod.OFFLINE && authManager.isTokenRefreshNeeded()) {
            authManager.clearSession()
        }
        // Uses the key stored by the latest loadSection call, not a key given here.
        return dataRepository.syncDataAsync(viewModelScope, method, resolveContentKey(lastRequestedContentKey.get()))
    }

    /**
     * Loads the list content for [key]. While a load is running, a new load is only started
     * when [forceReload] is set or the key changed.
     */
    fun loadSection(key: String? = null, forceReload: Boolean = false) {
        // getAndSet makes the check and the claim one atomic step, so among concurrent callers
        // only one sees true and loads; the others take the reload branch below.
        val contentViewModelIsReady = readyToLoad.getAndSet(false)

        if (contentViewModelIsReady) {

            // Keys are positions in items, values say how that row is shown; the builders clear it
            // before filling.
            val itemViewTypes: MutableMap<Int, ArticleType> = mutableMapOf()

            // Track the last content-key relayed by the view, we keep this for comparison, and to be able to distinguish
            // between frontpage and latest news, instead of comparing localised name (Latest News for example)
            lastRequestedContentKey.set(key)

            // Job ads are awaited first on both paths, although only addBlocks uses them.
            contentJob = viewModelScope.launch(Dispatchers.IO) {
                val jobAds = dataRepository.getJobAdsAsync(viewModelScope).await()

                val items: MutableList<TaggedItem> = mutableListOf()

                // Resolved once for both paths; for example "latestnews" becomes "latestNews" when
                // no section id can be extracted from it.
                val contentKey = resolveContentKey(key)

                if (!shouldUseIXVABEX()) {
                    // This path passes the raw key, while the IXVABEX path passes the resolved
                    // contentKey.
                    val newsPaperArticleListPage = dataRepository.getTemplateAsync(viewModelScope, key).await()

                    // A null page gives resolveSectionColor a null color.
                    sectionColor = SectionColors.resolveSectionColor(newsPaperArticleListPage?.metadata?.color)

                    // Cleared so a title from an earlier IXVABEX load is not kept.
                    currentTitle = null

                    // When the page is null nothing is posted, so observers keep the previous
                    // result.
                    when {
                        contentKey == "latestNews" -> {
                            newsPaperArticleListPage?.let { addLatestNews(it, itemViewTypes, items) }
                        }
                        else -> {
                            newsPaperArticleListPage?.let {
                                addBlocks(
                                    it,
                                    itemViewTypes, jobAds, items
                                )
                            }
                        }
                    }

                    // Reopened only after the builder has posted; if this coroutine is cancelled
                    // first, the reload coroutine resets the flag itself.
                    readyToLoad.set(true)
                } else {
                    // Unlike the template path, the frontpage is requested with the resolved key.
                    val ixvabexFrontpage = dataRepository.getFrontpageAsync(viewModelScope, contentKey).await()

                    sectionColor = SectionColors.resolveSectionColor(ixvabexFrontpage?.metadata?.color)

                    // Null when no frontpage was returned.
                    currentTitle = ixvabexFrontpage?.title

                    when {
                        contentKey == "latestNews" -> {
                            ixvabexFrontpage?.let { addLatestNewsIxvabex(it, itemViewTypes, items) }
                        }
                        else -> {
                            // The raw key is passed on; addZones resolves it again to decide which
                            // zones to drop.
                            ixvabexFrontpage?.let { addZones(it, itemViewTypes, items, key) }
                        }
                    }

                    readyToLoad.set(true)
                }
            }
        } else {
            // Only cancel and re-load when forceReload is true OR when the section key has changed.
            // An in-flight job with the same key is allowed to complete normally.
            val keyChanged = lastRequestedContentKey.get() != key
            // A repeated request for the same key without forceReload is dropped: loadSection("a")
            // during a load of "a" does nothing, while loadSection("b") cancels and restarts.
            when {
                forceReload || keyChanged -> {
                    reloadJob?.cancel()
                    // Only the newest reload request survives: an earlier reload that has not run
                    // yet is cancelled, the running content job is cancelled, and the flag is
                    // reset so the nested loadSection(key) takes the loading branch. forceReload
                    // is not passed on, so it falls back to false.
                    reloadJob = viewModelScope.launch(Dispatchers.IO) {
                        // Cancellation is cooperative, so the running load stops at a suspension
                        // point such as its awaits; builder code after the last await has no
                        // suspension point.
                        contentJob?.cancel()
                        readyToLoad.set(true)
                        loadSection(key)
                    }
                }
            }
        }
    }

    /**
     * Builds one header per zone that has articles, followed by that zone's articles, and posts
     * them with a fixed BlockMetadata instead of the frontpage's metadata.
     */
    private fun addZones(frontpage: Frontpage, itemViewTypes: MutableMap<Int, ArticleType>, items: MutableList<TaggedItem>, key: String?) {
        itemViewTypes.clear()

        // Filter out Content Marketing and Latest News in Frontpage
        val zonesCleaned = frontpage.zones.toMutableList()
        // Zones are dropped by identifier only when the key resolves to "frontpage"; every other
        // section keeps all its zones.
        zonesCleaned.removeIf { zone ->
            val filters = when {
                resolveContentKey(key) == "frontpage" -> listOf("latest_news_zone", "content_marketing_zone")
                else -> listOf()
            }
            filters.contains(zone.identifier)
        }

        zonesCleaned.forEach { zone: Zone ->
            val topArticlePlaced = AtomicBoolean(false)
            zone.IXVABEXArticles?.nullIfEmpty()?.let { ixvabexArticles ->
                // do not add if zone doesn't have any articles.
                enableExtraPaddingBeforeZoneHeader(items)
                val header = HeaderItem(zone.title, null, null, zone.metadata)
                putItem(itemViewTypes, items, header, ArticleType.BLOCK_HEADER)
                ixvabexArticles.forEachIndexed { index, ixvabexArticle ->
                    // apply most read rankings if they are most read.
                    if (zone.metadata?.isMostRead == true) {
                        // Rankings are 1-based: the first article in a most-read zone gets 1, the
                        // third gets 3.
                        ixvabexArticle.mostReadRanking = index + 1
                    }

                    // apply the background color if any is specified.
                    (zone.metadata?.contentBackgroundColor)?.toColorOrNull()?.let {
                        ixvabexArticle.overrideBackgroundColor = it.toInt()
                    }

                    // Most-read zones make every article MOST_READ; otherwise compareAndSet
                    // succeeds once, giving TOP to the first article and STANDARD to the rest.
                    val articleType = when {
                        zone.metadata?.isMostRead == true -> ArticleType.MOST_READ_IXVABEX_ARTICLE
                        topArticlePlaced.compareAndSet(false, true) -> ArticleType.TOP_IXVABEX_ARTICLE
                        else -> ArticleType.STANDARD_IXVABEX_ARTICLE
                    }

                    putItem(itemViewTypes, items, ixvabexArticle, articleType)
                }
            }
        }
        // Only id is set here; the zone list carries no display name or color of its own.
        val blockMetadata = BlockMetadata(
            id = 1072
        )
        contentState.postValue(Result.success(ArticleListContent(items, itemViewTypes, blockMetadata)))
    }

    /**
     * Leaves the list unchanged when it is empty or its last row is not an IXVABEXArticle, for
     * example a header from an empty-article zone.
     */
    private fun enableExtraPaddingBeforeZoneHeader(items: MutableList<TaggedItem>) {
        if (items.isNotEmpty()) {
            val lastItem = items[items.size - 1]

            when (lastItem) {
                is IXVABEXArticle -> {
                    lastItem.enableExtraPaddingBeforeZoneHeader = true
                    // Writes the same object back into its slot after the flag is set on it.
                    items.set(items.size - 1, lastItem)
                }
            }
        }
    }

    /**
     * Returns without posting when page.latestnews is null; entries without a url, without a
     * content id, or missing from the article cache are skipped.
     */
    private fun addLatestNews(page: Template, itemViewTypes: MutableMap<Int, ArticleType>, items: MutableList<TaggedItem>) {
        itemViewTypes.clear()

        // extract all latestnews article's
        val latestNews = page.latestnews ?: return
        var previousDate: String? = null
        for (element in latestNews) {
            val url = element.url ?: continue
            val articleId = url.toContentArticleId() ?: continue
            val article = dataRepository.getArticleCache()[articleId] ?: continue
            // A header is added whenever relativeDate differs from the last kept article, so dates
            // A, A, B give header A, two articles, header B, one article.
            if (article.relativeDate != previousDate) {
                val headerItem = HeaderItem(article.relativeDate.toString())
                putItem(itemViewTypes, items, headerItem, ArticleType.BLOCK_HEADER)
            }
            putItem(itemViewTypes, items, article, ArticleType.SIMPLE_ARTICLE)
            previousDate = article.relativeDate
        }
        // page.metadata is replaced with the localized latest-news name before it is posted.
        page.metadata = BlockMetadata(
            displayName = JpApplication.getInstance().applicationContext.getResources().getString(R.string.latest_news_display_name), color = "blank_latest_news"
        )
        contentState.postValue(Result.success(ArticleListContent(items, itemViewTypes, page.metadata)))
    }

    private fun addLatestNewsIxvabex(page: Frontpage, itemViewTypes: MutableMap<Int, ArticleType>, items: MutableList<TaggedItem>) {
        // Articles from all zones are merged, deduplicated by id keeping the first occurrence,
        // then ordered newest epoch first.
        val sortedArticles = page.zones.mapNotNull { it.IXVABEXArticles }.flatten()
            .distinctBy { it.id }
            .sortedByDescending { it.epoch }

        // extract all latestnews article's
        var previousDate: String? = null
        for (article in sortedArticles) {
            // Same date grouping as addLatestNews, applied to the epoch-sorted list.
            if (article.relativeDate != previousDate) {
                val headerItem = HeaderItem(article.relativeDate.toString())
                putItem(itemViewTypes, items, headerItem, ArticleType.BLOCK_HEADER)
            }
            putItem(itemViewTypes, items, article, ArticleType.SIMPLE_IXVABEX_ARTICLE)
            previousDate = article.relativeDate
        }
        val metadata = BlockMetadata(
            displayName = JpApplication.getInstance().applicationContext.getResources().getString(R.string.latest_news_display_name), color = "blank_latest_news"
        )
        contentState.postValue(Result.success(ArticleListContent(items, itemViewTypes, metadata)))
    }

    /**
     * Turns supported blocks into rows in page order, appends job ads at the end, and posts with
     * the page's own metadata.
     */
    private fun addBlocks(page: Template, itemViewTypes: MutableMap<Int, ArticleType>, jobAds: Set<JobAd>, items: MutableList<TaggedItem>) {
        itemViewTypes.clear()
        // add rest of blocks from page to items
        page.blocks?.filterNotNull()?.forEach { block ->
            when (block.type) {

                BlockType.ARTICLE_LIST -> {
                    val headerText = block.headerText
                    // Blocks with a null or blank header get no header row; their articles are
                    // still added.
                    if (!headerText.isNullOrBlank()) {
                        addBlockHeader(itemViewTypes, block, items)
                    }

                    addBlockElements(itemViewTypes, block, items)
                }

                // These known types are logged and produce no rows.
                BlockType.BANNER -> {
                    JPLog.logError(getSimpleClassName(),"Banner blockType encountered, this blockType is not yet supported and will be ignored")
                }
                BlockType.TRACKING_INFO -> {
                    JPLog.logError(getSimpleClassName(),"TrackingInfo blockType encountered, this blockType is not yet supported and will be ignored")
                }
                BlockType.RECOMMENDATION_LIST -> {
                    JPLog.logError(getSimpleClassName(),"found RECOMMENDATION_LIST but feature is currently disabled")
                }
                else -> {
                    // Any other type is logged locally and to Crashlytics with its raw type,
                    // mapped name, header text and layout.
                    val msg = "Unsupported blockType encountered,\n" +
                            "type name: ${block._type} - mapping to ${block.type.name}\n" +
                            "headerText: ${block.headerText}\n" +
                            "layout: ${block.layout}"
                    JPLog.logError(getSimpleClassName(), msg)
                    Firebase.crashlytics.log(msg)
                }
            }
        }
        if (jobAds.isNotEmpty()) {
            val context = JpApplication.getInstance().applicationContext
            // The first number_of_job_ads ads are shown under the header; the order follows the
            // set's iteration order.
            val numberToDisplay = context.resources.getInteger(R.integer.number_of_job_ads)
            val jobAdList = jobAds.toList()
            val header = context.getString(R.string.job_ads_header)

            putItem(
                itemViewTypes, items, HeaderItem(header),
                ArticleType.BLOCK_HEADER
            )
            jobAdList.take(numberToDisplay).forEach {
                putItem(itemViewTypes, items, it, ArticleType.JOB_AD)
            }
            // With 7 ads and a limit of 3, three ads are shown followed by a tagged show-all
            // header; its action removes that header, appends the other four and posts the same
            // items list again.
            if (jobAdList.size > numberToDisplay) {
                val cmdTagHeader = "SHOW_ALL_HEADER"
                itemViewTypes[items.size] = ArticleType.BLOCK_HEADER
                items.add(HeaderItem(context.getString(R.string.job_ads_show_all), cmdTagHeader, {
                    items.removeByTag(cmdTagHeader)
                    jobAdList.subList(numberToDisplay, jobAdList.size).forEach {
                        putItem(itemViewTypes, items, it, ArticleType.JOB_AD)
                    }
                    // Notify listeners
                    contentState.postValue(Result.success(ArticleListContent(items, itemViewTypes, page.metadata)))
                }))
            }
        }
        // Posts even when no block produced rows, giving an empty list.
        contentState.postValue(Result.success(ArticleListContent(items, itemViewTypes, page.metadata)))
    }

    /**
     * Only the first element of a block whose layout is listed in topArticleArray becomes
     * TOP_ARTICLE.
     */
    private fun layoutTypeFor(
        layout: String?,
        itemIndex: Int
    ): ArticleType {
        return if (itemIndex == 0 && topArticleArray.contains(layout)) {
            ArticleType.TOP_ARTICLE
        } else {
            ArticleType.STANDARD_ARTICLE
        }
    }

    private val topArticleArray: Array<String>
        get() = with(JpApplication.getInstance().applicationContext) {
            this.resources.getStringArray(R.array.topArticleArray)
        }

    private fun addBlockElements(
        itemViewTypes: MutableMap<Int, ArticleType>,
        block: ArticleListBlock,
        items: MutableList<TaggedItem>
    ) {
        if (block.elements != null) {
            // convert article url to id and fill list
            for ((idx, element) in block.elements?.withIndex()!!) {
                val url = element.url ?: continue
                val articleId = url.extractId(true) ?: continue
                val article = dataRepository.getArticleCache()[articleId] ?: continue
                // The map entry is written before the add, while items.size still equals the new
                // row's index.
                itemViewTypes[items.size] = layoutTypeFor(block.layout, idx)
                items.add(article)
            }
        }
    }

    private fun addBlockHeader(itemViewTypes: MutableMap<Int, ArticleType>,
                               block: ArticleListBlock, items: MutableList<TaggedItem>) {
        // Uses BLOCK_HEADER_SECTION, unlike the BLOCK_HEADER rows added through putItem.
        itemViewTypes[items.size] = ArticleType.BLOCK_HEADER_SECTION
        items.add(HeaderItem(block.headerText))
    }

    private fun putItem(
        itemViewTypes: MutableMap<Int, ArticleType>,
        items: MutableList<TaggedItem>,
        item: TaggedItem,
        articleType: ArticleType
    ) {
        // For a list of 4 rows the new row is stored under key 4 and then becomes index 4.
        itemViewTypes[items.size] = articleType
        items.add(item)
    }

    companion object {
        /**
         * Resolves the content key: the section id if one can be extracted, otherwise
         * "latestNews" for latest-news keys and "frontpage" for everything else.
         */
        fun resolveContentKey(key: String?): String {
            // A section id, when extractSectionIdOrFallback returns one, takes priority over the
            // latest-news check; a null key gives "frontpage".
            val sectionId = key?.extractSectionIdOrFallback()
            val isLatestNews = (key?.contains("latestnews", ignoreCase = true) ?: false) ||
                    (key?.startsWith("latestnews", ignoreCase = true) ?: false)
            // For example "LatestNews" with no extractable section id yields "latestNews", and any
            // other unmatched key yields "frontpage".
            return sectionId ?: if (isLatestNews) "latestNews" else "frontpage"
        }

        /**
         * True for a null key, because it resolves to "frontpage".
         */
        fun isStartPage(key: String?): Boolean = resolveContentKey(key) == "frontpage"

        /**
         * Matches only keys that resolve to "latestNews", not keys whose extracted section id
         * merely contains the text.
         */
        fun isLatestNews(key: String?): Boolean = resolveContentKey(key) == "latestNews"
    }

}
