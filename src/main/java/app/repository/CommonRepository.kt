/*
 * Base repository that keeps an in-memory article cache keyed by id, a job-ad set, a loading
 * LiveData and a menu cache that pushes each new menu to a weakly held listener. Fetches go
 * through BffService, mostly on a single-thread dispatcher whose handler logs failures to
 * Crashlytics. Data freshness comes from resume and background timestamps in memory plus
 * "ENTERED_BACKGROUD" and "SYNC_TIMESTAMP" in shared preferences. onEnteredBackground and
 * updateSyncTimestamp write these values, and isSyncFresh reads them. onActivityResumed uses the
 * result to flag an ArticleListActivity update. Full sync, frontpage, template and service-page
 * loading are left to subclasses.
 */
package app.repository

import android.app.Activity
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.article.Article
import app.article.JobAd
import app.cache.ContentCache
import app.callback.ResultCallback
import app.config.AuthConstants
import app.helpers.extractId
import app.helpers.nullIfEmpty
import app.menu.MenuData
import app.bff.BffService
import app.readinglist.ReadingListRepository
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import dk.jp.android.app.JpApplication
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.common.JPLog
import kotlin.math.max
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

abstract class CommonRepository : CommonRepositoryContract {
    var resumeTimestamp: Long? = null
    var backgroundTimestamp: Long? = null
    var inBackground = false
    /**
     * When its value is true, getJobAdsAsync skips fetching and isSyncFresh returns true at once.
     */
    protected val loadingState = MutableLiveData<Boolean>()
    protected val tag: String = javaClass.simpleName
    /**
     * An empty set means not loaded, so getJobAdsAsync fetches again on each call while the set
     * stays empty.
     */
    protected var jobAds: Set<JobAd> = linkedSetOf()

    protected val preferences: SharedPreferences
        get() = JpApplication.getInstance().defaultPreferences
    /**
     * Starts empty, so menu updates are dropped until setMenuChangedListener is called; the weak
     * reference does not keep the listener alive.
     */
    private var menuListenerRef: WeakReference<ResultCallback> = WeakReference(null)
    /**
     * 300000 ms is five minutes, the staleness window that onActivityResumed passes to
     * isSyncFresh.
     */
    private val syncIntervalMs = 300000L

    /**
     * Every non-null assignment notifies the listener, even when the value is unchanged; assigning
     * null notifies nobody.
     */
    open var parsedMenuCache: MenuData? by Delegates.observable<MenuData?>(null) { _, _, new ->
        new?.let { menuListenerRef.get()?.onResult(it) }
    }

    protected val crashlytics = Firebase.crashlytics
    /**
     * Work dispatched here runs on one dedicated thread, one block at a time between suspensions.
     */
    protected val ioScope = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    protected val exceptionHandler = CoroutineExceptionHandler { _, e ->
        JPLog.logException(crashlytics, tag, e, "sync failed: ")
    }

    /**
     * A concurrent map, because it is written from this dispatcher, from Dispatchers.IO and from
     * callers' dispatchers.
     */
    @JvmField
    protected val articleCache = ConcurrentHashMap<String, Article>()

    override fun setMenuChangedListener(menuChangedListenerReference: WeakReference<ResultCallback>) {
        menuListenerRef = menuChangedListenerReference
    }

    /**
     * Refreshes the reading list and fetches only ids missing from the article cache. With ids
     * {a,b,c} and b cached, it fetches {a,c}. Result is true on every non-throwing path.
     */
    override fun syncReadingListAsync(coroutineScope: CoroutineScope, method: SyncMethod): Deferred<Boolean> = coroutineScope.async(ioScope + exceptionHandler) {
        with(ReadingListRepository) {
            val idsToFetch = refreshCache().keys
                    .filter { !getArticleCache().containsKey(it) }
            // nullIfEmpty turns an empty list into null, so nothing to fetch returns early. A null
            // fetch result ends in the same early return.
            idsToFetch.nullIfEmpty()?.let { BffService.fetchArticlesAsync(this@async, it.toSet(), method)?.await()?.let { map -> getArticleCache().putAll(map) } }
                    ?: return@async true
            true
        }
    }

    /**
     * inBackground is cleared before isSyncFresh runs, so its resume-time substitution does not
     * apply here. A collected reference or another activity type is ignored.
     */
    override fun onActivityResumed(activityReference: WeakReference<Activity>) {
        resumeTimestamp = System.currentTimeMillis()
        inBackground = false
        if (!isSyncFresh(syncIntervalMs)) {
            (activityReference.get() as? ArticleListActivity)?.let { it.updateInProgress.set(true) }
        }
    }

    /**
     * Reads the stored background time, defaulting to now. The call to onActivityResumed then sets
     * inBackground back to false and resumeTimestamp to the current time.
     */
    override fun onActivityPaused(activityReference: WeakReference<Activity>) {
        backgroundTimestamp = preferences.getLong("ENTERED_BACKGROUD", System.currentTimeMillis())
        inBackground = true
        onActivityResumed(activityReference)
    }

    /**
     * Uses OFFLINE sync. While loading, it returns the current set, which may be empty.
     */
    override fun getJobAdsAsync(coroutineScope: CoroutineScope): Deferred<Set<JobAd>> = coroutineScope.async(ioScope + exceptionHandler) {
        if (jobAds.isEmpty() && loadingState.value != true) {
            jobAds = syncJobAdsAsync(coroutineScope, SyncMethod.OFFLINE).await().toMutableSet()
        }
        jobAds
    }

    override fun observeLoading(): LiveData<Boolean> = loadingState

    override fun onEnteredBackground() {
        val currentTimestamp = System.currentTimeMillis()
        backgroundTimestamp = currentTimestamp
        // The key "ENTERED_BACKGROUD" is read back at the same spelling in onActivityPaused and
        // isSyncFresh.
        with(preferences) { edit().putLong("ENTERED_BACKGROUD", currentTimestamp).apply() }
        inBackground = true
    }

    /**
     * Only fills the article cache, on Dispatchers.IO. It returns true whether or not an article
     * was found.
     */
    override fun addToReadingListAsync(coroutineScope: CoroutineScope, articleId: String): Deferred<Boolean> = coroutineScope.async(Dispatchers.IO) {
        getArticleCache()[articleId] = getArticleWithIdAsync(coroutineScope, articleId, SyncMethod.ONLINE_WITH_FALLBACK).await() ?: return@async true
        true
    }

    override fun getArticleWithIdAsync(coroutineScope: CoroutineScope, id: String, method: SyncMethod): Deferred<Article?> = coroutineScope.async {
        val articleId = id.extractId(true) ?: return@async null
        val cachedArticle: Article? = getArticleCache()[articleId]

        when {
            // && binds tighter than ||. So OFFLINE always returns the cached value, possibly null,
            // and OFFLINE_WITH_FALLBACK returns it only when present.
            method == SyncMethod.OFFLINE || method == SyncMethod.OFFLINE_WITH_FALLBACK && cachedArticle != null -> cachedArticle
            else -> {
                // A fetched article is cached. On a failed fetch, ONLINE yields null and other
                // methods re-read the cache. Example: OFFLINE_WITH_FALLBACK with an empty cache
                // fetches, and on failure returns null from the cache.
                BffService.fetchArticlesAsync(coroutineScope, setOf(articleId), method)?.await()?.get(articleId)
                        ?.also { getArticleCache()[articleId] = it }
                        ?: if (method == SyncMethod.ONLINE) null else getArticleCache()[articleId]
            }
        }
    }

    /**
     * Fetches only when AuthConstants.sync_job_ads is set. A disabled flag or a null fetch result
     * both give an empty set.
     */
    fun syncJobAdsAsync(coroutineScope: CoroutineScope, method: SyncMethod): Deferred<Set<JobAd>> = coroutineScope.async {
        when {
            AuthConstants.sync_job_ads -> BffService.fetchJobAdsAsync(coroutineScope, method).await()
            else -> null
        }?.toSet() ?: emptySet()
    }

    override fun getArticleCache(): ConcurrentHashMap<String, Article> = articleCache

    override fun isSyncAllowed(): Boolean = ReadingListRepository.isEmpty()

    /**
     * Returns an unstarted trace whose name reflects whether a cached-content, first or standard
     * sync is run; the caller starts and stops it.
     */
    fun createSyncTrace(method: SyncMethod): Trace =
            with(FirebasePerformance.getInstance()) {
                when {
                    method == SyncMethod.ONLINE_WITH_FALLBACK && ContentCache.hasContent() -> newTrace("SYNC_TRACE_CACHED")
                    method ==  SyncMethod.INITIAL -> newTrace("SYNC_TRACE_FIRST")
                    else -> newTrace("SYNC_TRACE_STANDARD")
                }
            }

    /**
     * True while loading, when a timestamp is missing, or when the last resume or sync
     * lies within [syncIntervalMs] of entering the background; otherwise stores a new
     * background timestamp and returns false.
     */
    fun isSyncFresh(syncIntervalMs: Long): Boolean = loadingState.value == true || resumeTimestamp?.let { resume ->
        var resumeTime = resume
        // A missing background timestamp makes this let yield null, and the trailing elvis then
        // returns true.
        backgroundTimestamp?.let { lastBackgroundTime ->
            if (inBackground) {
                inBackground = false
                resumeTime = System.currentTimeMillis()
            }

            // Example: background at 1,000,000 and resume at 1,200,000 with no sync stored gives
            // 200,000 < 300,000, so fresh. A resume at 1,400,000 is stale. A later stored sync
            // time also counts.
            val isFresh = (max(resumeTime, preferences.getLong("SYNC_TIMESTAMP", 0))) - lastBackgroundTime < syncIntervalMs

            when {
                isFresh -> Unit
                else -> {
                    val entered = System.currentTimeMillis()
                    with(preferences) {
                        // commit writes synchronously, so the next check measures its window from
                        // this moment.
                        edit().putLong("ENTERED_BACKGROUD", entered).commit()
                    }
                    backgroundTimestamp = entered
                }
            }
            isFresh
        }
    } ?: true

    /**
     * Feeds the SYNC_TIMESTAMP value that isSyncFresh compares against.
     */
    fun updateSyncTimestamp() {
        val now = System.currentTimeMillis()
        with(preferences) {
            // apply updates the in-memory preferences at once, so isSyncFresh sees the value
            // before the disk write completes.
            edit().putLong("SYNC_TIMESTAMP", now).apply()
        }
    }
}
