/*
 * Keeps frontpages and articles in memory by syncing them from BffService, and serves frontpages,
 * service pages and templates to callers as Deferred results. syncDataAsync drives a sync in a
 * fixed order: prefetch, remote config fetches, menu, frontpages, job ads, the frontpage's
 * articles and the reading list. The frontpages map is shared state: syncDataAsync and
 * getFrontpageAsync both merge fetched frontpages into it. A frontpage's article ids can only be
 * gathered once that frontpage is in the map. Every sync outcome is reported as a SyncResult and
 * recorded on a trace.
 */
package app.repository

import app.article.ServicePage
import app.bff.BffService
import app.helpers.extractServiceIdOrFallback
import app.remoteconfig.LegacyAccessRepository
import app.remoteconfig.StatusMessageRepository
import app.remoteconfig.UpdateInfoRepository
import com.google.firebase.FirebaseNetworkException
import connectivity.ConnectivityChecker
import dk.jp.common.JPLog
import frontpage.Frontpage
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import template.Template

class BFFRepository(
        private val updateInfoRepository: UpdateInfoRepository,
        private val statusMessageRepository: StatusMessageRepository,
        private val legacyAccessRepository: LegacyAccessRepository
) : CommonRepository() {

    /**
     * Keyed by frontpage id; putAll merges new results, so ids missing from a later fetch keep
     * their old entry.
     */
    private var frontpages = mutableMapOf<String, Frontpage>()

    private fun collectArticleIds(frontpage: Frontpage): Set<String> {
        // Flattens every zone's article list, skips articles that open externally and turns the
        // ids into strings; the Set drops ids that appear in several zones.
        return frontpage.zones
                .asSequence()
                .map { it.IXVABEXArticles.orEmpty() }
                .flatten()
                .filter { !it.openExternally() }
                .map { it.id.toString() }
                .toSet()
    }

    private suspend fun syncArticlesFromFrontpage(
            coroutineScope: CoroutineScope,
            method: SyncMethod,
            frontpageId: String): SyncResult {

        // An unknown frontpage id gives an empty id set, which is still passed to the fetch.
        val articleIds = frontpages[frontpageId]
                ?.let { collectArticleIds(it) }
                .orEmpty()

        BffService.fetchArticlesAsync(
                coroutineScope = coroutineScope,
                articleIds = articleIds,
                syncMethod = method
        )?.await()?.let { getArticleCache().putAll(it) }

        // Decided by whether the article cache holds anything after the merge. OFFLINE with 3
        // cached articles gives CACHE, OFFLINE with none gives NO_NET, and ONLINE with 3 gives OK.
        return when {
            articleCache.isEmpty() && method == SyncMethod.ONLINE
                    || articleCache.isEmpty() && method == SyncMethod.ONLINE_WITH_FALLBACK -> SyncResult.GENERAL_ERROR
            articleCache.isEmpty() && method == SyncMethod.INITIAL -> SyncResult.GENERAL_ERROR
            articleCache.isEmpty() && method == SyncMethod.OFFLINE -> SyncResult.NO_NET
            articleCache.isNotEmpty() && method == SyncMethod.OFFLINE -> SyncResult.CACHE
            else -> SyncResult.OK
        }
    }

    private fun syncFrontpagesAsync(coroutineScope: CoroutineScope, method: SyncMethod)
            : Deferred<Map<String, Frontpage>?> {
        return coroutineScope.async {
            try {
                // Returns null without fetching while no menu has been parsed, and also when the
                // fetch throws.
                BffService.fetchFrontpagesAsync(this, parsedMenuCache ?: return@async null, method).await()
            } catch (e: Exception) {
                null
            }
        }
    }

    private fun updateMenuAsync(coroutineScope: CoroutineScope, method: SyncMethod): Deferred<Unit> {
        return coroutineScope.async {
            try {
                // A null result also leaves the current menu in place.
                BffService.fetchMenuAsync(this, method).await()?.let {
                    parsedMenuCache = it
                }
            } catch (e: Exception) {
                // The current menu is kept when the update fails
            }
        }
    }

    override fun getServicePageAsync(coroutineScope: CoroutineScope, id: String): Deferred<ServicePage?> {
        return coroutineScope.async {
            val serviceId = id.extractServiceIdOrFallback()
            // Ids with no extractable service id give null without a network call.
            if (serviceId == null) null
            else BffService.fetchServicePageAsync(coroutineScope, serviceId)?.await()
        }
    }

    override fun syncDataAsync(coroutineScope: CoroutineScope, method: SyncMethod, id: String?)
            : Deferred<SyncResult> {
        // With no id, the sync gathers articles for the "frontpage" entry.
        val frontpageId = id ?: "frontpage"
        val trace = createSyncTrace(method).apply { start() }

        return coroutineScope.async(ioScope + exceptionHandler) {
            // Only methods that need the server stop here when offline; the trace is stopped here
            // because this return is outside the finally below.
            if (method.needsServer() && ConnectivityChecker.isOffline()) {
                loadingState.postValue(false)
                trace.putAttribute("SYNC_RESULT", SyncResult.NO_NET.name)
                trace.stop()
                return@async SyncResult.NO_NET
            }

            try {
                loadingState.postValue(method != SyncMethod.OFFLINE)

                Prefetch.prefetch(this).await()
                // Started as a child of this async block, so it runs alongside the rest of the
                // sync and the block waits for it before completing.
                launch(Dispatchers.IO) {
                    if (method != SyncMethod.OFFLINE && ConnectivityChecker.isOnline()) {
                        BffService.clearRoomTables(this)
                    }
                }

                withContext(exceptionHandler) {
                    // Coroutines launched inside this block are its children, so the remote config
                    // fetches and the job ads load must finish within the same timeout.
                    withTimeout(method.timeoutMs) {

                        launch(Dispatchers.IO) {
                            statusMessageRepository.fetchStatusMessage()
                            updateInfoRepository.fetchUpdateInfo()
                            legacyAccessRepository.fetchLegacyAccessFlag()
                        }

                        // Awaited first because syncFrontpagesAsync needs parsedMenuCache and
                        // returns null without it.
                        updateMenuAsync(coroutineScope, method).await()
                        syncFrontpagesAsync(coroutineScope, method).await()?.let {
                            frontpages.putAll(it)
                        }

                        launch(Dispatchers.IO) {
                            jobAds = syncJobAdsAsync(coroutineScope, method).await().toSet()
                        }

                        // Runs after the frontpages merge, since the article ids come from
                        // frontpages[frontpageId].
                        val syncResult = syncArticlesFromFrontpage(coroutineScope, method, frontpageId)
                        syncReadingListAsync(coroutineScope, method).await()

                        trace.putAttribute("SYNC_RESULT", syncResult.name)
                        // Cleared after each sync that completes inside the timeout, whatever its
                        // result.
                        preferences.edit().putBoolean("firstTimeAppIsRun", false).apply()

                        if (method != SyncMethod.OFFLINE) updateSyncTimestamp()

                        syncResult
                    }
                }
            } catch (e: CancellationException) {
                // withTimeout throws TimeoutCancellationException, a subclass of this type; any
                // other cancellation of the sync is also reported as TIMEOUT.
                trace.putAttribute("SYNC_RESULT", SyncResult.TIMEOUT.name)
                JPLog.logException(crashlytics, tag, e)
                SyncResult.TIMEOUT
            } catch (e: FirebaseNetworkException) {
                trace.putAttribute("SYNC_RESULT", SyncResult.NO_NET.name)
                JPLog.logException(crashlytics, tag, e)
                SyncResult.NO_NET
            } catch (e: Exception) {
                trace.putAttribute("SYNC_RESULT", SyncResult.GENERAL_ERROR.name)
                JPLog.logException(crashlytics, tag, e)
                SyncResult.GENERAL_ERROR
            } finally {
                // Runs on every path through the try, so the trace stops and the loading flag
                // clears even after an exception.
                trace.stop()
                loadingState.postValue(false)
            }
        }
    }

    override fun getTemplateAsync(coroutineScope: CoroutineScope, id: String?): Deferred<Template?> {
        return coroutineScope.async {
            // Always completes with null.
            null
        }
    }

    override fun getFrontpageAsync(coroutineScope: CoroutineScope, frontpageId: String)
            : Deferred<Frontpage?> {
        return coroutineScope.async {
            // Loads the cached frontpages when none are loaded and no sync is running
            if (frontpages.isEmpty() && loadingState.value != true) {
                try {
                    // Failures are recorded and leave the map empty, so the lookup below yields
                    // null.
                    syncFrontpagesAsync(coroutineScope, SyncMethod.OFFLINE).await()?.let {
                        frontpages.putAll(it)
                    }
                } catch (e: Exception) {
                    crashlytics.recordException(e)
                }
            }
            frontpages[frontpageId]
        }
    }
}
