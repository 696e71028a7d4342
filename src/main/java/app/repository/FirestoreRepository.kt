/*
 * Loads articles, menus, templates and service pages from Firestore collections into in-memory
 * caches and runs the app's content sync. syncDataAsync maps the sync method to a Firestore
 * Source, loads config, and then fetches menus, templates, job ads and common articles
 * concurrently under a timeout. Only the common-article fetch decides the SyncResult it returns.
 * Each callback-based Firestore query is wrapped in suspendCancellableCoroutine, and each document
 * is converted inside its own IO async job, so callers get Deferreds they must await. servicePages
 * and templates are replaced as whole sets by a sync, and the getters only read them, apart from
 * one cache-only fallback for service pages.
 */
package app.repository

import app.article.Article
import app.article.ServicePage
import app.menu.MenuData
import app.cache.ContentCache
import connectivity.ConnectivityChecker
import app.readinglist.ReadingListRepository
import app.remoteconfig.StatusMessageRepository
import app.remoteconfig.UpdateInfoRepository
import template.Template
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.Source
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.firestore.ktx.firestoreSettings
import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.metrics.Trace
import dk.jp.common.JPLog
import frontpage.Frontpage
import java.util.concurrent.CancellationException
import java.util.stream.Collectors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The Live Repository, fetching Articles from Firestore
 *
 * The repository fetches Menus, Articles and Templates.
 * Templates consist of templates and services-pages
 *
 */
class FirestoreRepository(
    private val updateInfoRepository: UpdateInfoRepository,
    private val statusMessageRepository: StatusMessageRepository)
    : CommonRepository() {
    /**
     * Sync is permitted only while ReadingListRepository reports itself empty.
     */
    override fun isSyncAllowed(): Boolean = ReadingListRepository.isEmpty()
    /**
     * Reassigned as a whole set and never mutated in place. It stays empty until a sync or the
     * cache fallback in getServicePageAsync fills it.
     */
    private var servicePages: Set<ServicePage> = LinkedHashSet()
    private var templates: Set<Template> = LinkedHashSet()

    /**
     * Created on first use. The settings builder is empty, so the instance keeps Firestore's
     * default settings.
     */
    private val firestoreInstance: FirebaseFirestore by lazy {
        val db = Firebase.firestore
        db.firestoreSettings = firestoreSettings {}
        db
    }

    /**
     * Resumes with one unawaited Deferred per document, plus CACHE or OK depending on where the
     * snapshot came from. An empty collection resumes with an exception instead of an empty list.
     */
    private suspend fun getAllArticlesFromCollection(coroutineScope: CoroutineScope, collection: String, source: Source): Pair<List<Deferred<Article>>, SyncResult> {
        return suspendCancellableCoroutine { continuation ->
            firestoreInstance.collection(collection)
                .get(source)
                .addOnSuccessListener { documents ->
                    if (documents.size() > 0) {
                        // Suppresses the blocking-call warning for this block. The parallel stream
                        // only schedules the async jobs, and the actual conversion runs on
                        // Dispatchers.IO.
                        @Suppress("BlockingMethodInNonBlockingContext")
                        val articles: List<Deferred<Article>> = documents.toList().parallelStream()
                            .map { document ->
                                coroutineScope.async(Dispatchers.IO) {
                                    document.toObject(Article::class.java)
                                        .also {
                                            // toObject leaves the id unset here, so it is copied
                                            // from the document id. syncCommonArticles uses this
                                            // id as the articleCache key.
                                            it.id = document.id
                                        }
                                }
                            }
                            .collect(Collectors.toList())
                        // With Source.DEFAULT, a snapshot served from the local cache is reported
                        // as CACHE rather than OK.
                        val result = if (documents.metadata.isFromCache) SyncResult.CACHE else SyncResult.OK
                        continuation.resume(Pair(articles, result))
                    } else {
                        // An empty result is treated as a failure. In syncDataAsync this ends as
                        // GENERAL_ERROR.
                        continuation.resumeWithException(
                            Exception("getAllArticlesFromCollection(), resultsize: ${documents.size()}")
                        )
                    }
                }
                .addOnFailureListener { exception ->
                    continuation.resumeWithException(exception)
                }
        }
    }

    private suspend fun syncCommonArticles(coroutineScope: CoroutineScope, source: Source): SyncResult {
        val (articles, result) = getAllArticlesFromCollection(coroutineScope, "finans_articles_common", source)
        // toSet drops equal duplicates, and map is used only for its side effect. Articles sharing
        // an id overwrite each other, so the last one written wins.
        articles.awaitAll().toSet().map {
            articleCache[it.id] = it
        }
        return result
    }


    /**
     * Succeeds only when the collection holds exactly one document, storing it in parsedMenuCache
     * and resuming with true. Zero or several documents resume with an exception.
     */
    private suspend fun fetchMenus(source: Source): Boolean {
        return suspendCancellableCoroutine { continuation ->
            firestoreInstance.collection("finans_menus")
                .get(source)
                .addOnSuccessListener { documents ->
                    if (documents.size() == 1) {
                        val document: QueryDocumentSnapshot? = documents.firstOrNull()
                        val menu = document?.toObject(MenuData::class.java)
                        parsedMenuCache = menu
                        continuation.resume(true)
                    } else {
                        continuation.resumeWithException(Exception("syncMenu(), resultsize: ${documents.size()}"))
                    }
                }
                .addOnFailureListener(object : OnFailureListener {
                    override fun onFailure(exception: Exception) {
                        // This warning is logged only when the query itself fails. The wrong-count
                        // branch resumes with an exception without logging.
                        JPLog.logWarning(tag, "Error fetching menus, or wrong number of menus returned (for now only 1 is supported)")
                        continuation.resumeWithException(exception)
                    }
                })
        }
    }

    /**
     * Splits the collection by document id prefix. For example, "service_contact" becomes a
     * ServicePage and "frontpage_free" becomes a Template. Both lists are returned unawaited.
     */
    private suspend fun syncTemplates(coroutineScope: CoroutineScope, source: Source): Pair<List<Deferred<ServicePage>>, List<Deferred<Template>>> {
        return suspendCancellableCoroutine { continuation ->
            firestoreInstance.collection("finans_templates")
                .get(source)
                .addOnSuccessListener { documents ->
                    if (documents.size() > 0) {
                        // documents whose id starts with "service_" are service pages, all others are templates
                        val servicePages: List<Deferred<ServicePage>> = documents.filter {
                            it.id.startsWith("service_")
                        }.parallelStream().map {
                            coroutineScope.async(Dispatchers.IO) {
                                it.toObject(ServicePage::class.java)
                                    .also { servicePage -> servicePage.id = it.id }
                            }
                        }.collect(Collectors.toList())
                        val templates: List<Deferred<Template>> = documents.filterNot {
                            it.id.startsWith("service_")
                        }.parallelStream().map {
                            coroutineScope.async(Dispatchers.IO) {
                                it.toObject(Template::class.java)
                                    .also { template -> template.id = it.id }
                            }
                        }.collect(Collectors.toList())
                        continuation.resume(Pair(servicePages, templates))
                    } else {
                        continuation.resumeWithException(Exception("syncTemplates(), resultsize: ${documents.size()}"))
                    }
                }
                .addOnFailureListener { exception ->
                    continuation.resumeWithException(exception)
                }
        }
    }


    /**
     * Service pages are loaded lazily. If no sync has filled servicePages yet, a cache-only read
     * of the templates collection is tried first.
     */
    override fun getServicePageAsync(coroutineScope: CoroutineScope, id: String): Deferred<ServicePage?> {
        return coroutineScope.async(ioScope) {
            if (servicePages.isEmpty()) {
                try {
                    // Source.CACHE reads only locally stored documents, so this never touches the
                    // network. With an empty cache, the exception is logged and the lookup below
                    // returns null.
                    val (deferredServicePages, _) = syncTemplates(coroutineScope, Source.CACHE)
                    val fetchedServicePages = deferredServicePages.awaitAll().toSet()
                    // sanity-check, if fetched pages are empty, or a sync has filled servicePages meanwhile, just ignore them
                    if (fetchedServicePages.isNotEmpty() && servicePages.isEmpty()) {
                        servicePages = fetchedServicePages
                    }
                } catch (ex: Exception) {
                    JPLog.logException(crashlytics, tag, ex, "")
                }


            }

            // Returns null when no page has this id, or when both the sync and the fallback left
            // the set empty.
            servicePages.firstOrNull { it.id == id }
        }
    }


    override fun getTemplateAsync(coroutineScope: CoroutineScope, templateId: String?): Deferred<Template?> {
        return coroutineScope.async(ioScope) {
            // A null templateId falls back to the "frontpage_free" document. This returns null
            // until a sync has filled templates.
            templates.firstOrNull { it.id == (templateId ?: DEFAULT_TEMPLATE_DOCUMENT) }
        }
    }

    override fun getFrontpageAsync(coroutineScope: CoroutineScope, frontpageId: String): Deferred<Frontpage?> {
        return coroutineScope.async {
            // This repository provides no frontpages, so the result is always null.
            return@async null
        }
    }

    override fun syncDataAsync(coroutineScope: CoroutineScope, method: SyncMethod, id: String?): Deferred<SyncResult> {
        val syncTrace: Trace = createSyncTrace(method)
        syncTrace.start()

        // OFFLINE reads only the local cache, methods flagged server read only the server, and all
        // others use Source.DEFAULT.
        val source = when {
            method == SyncMethod.OFFLINE -> Source.CACHE
            method.server -> Source.SERVER
            else -> Source.DEFAULT
        }
            return coroutineScope.async(Dispatchers.IO + exceptionHandler) {
                // The early return happens before the try block, so the trace must be stopped and
                // the loading state cleared here, because the finally block below does not run for
                // it.
                if (method.server && ConnectivityChecker.isOffline()) {
                    loadingState.postValue(false)
                    val result = SyncResult.NO_NET
                    syncTrace.putAttribute("SYNC_RESULT", result.name)
                    syncTrace.stop()
                    return@async result
                }
                try {
                    // The loading indicator is shown only when the sync may hit the network.
                    loadingState.postValue(source != Source.CACHE)
                    ConfigRepository.loadConfigAsync(this).await()
                    // This job is a child of the outer async, so the returned Deferred does not
                    // complete until it finishes. It also runs outside the timeout below.
                    launch(Dispatchers.IO) {
                        if (method != SyncMethod.OFFLINE && ConnectivityChecker.isOnline()) {
                            ContentCache.refresh(this)
                        }
                        syncReadingListAsync(coroutineScope, method)
                    }
                    withContext(ioScope + exceptionHandler) {
                        // When the timeout expires it throws a CancellationException subtype,
                        // which the catch below turns into TIMEOUT. Jobs launched inside this
                        // block must also finish within the limit.
                        withTimeout(method.timeout) {
                            launch(Dispatchers.IO) {
                                statusMessageRepository.fetchStatusMessage()
                                updateInfoRepository.fetchUpdateInfo()
                            }
                            // Called directly rather than launched, so a failed query or a wrong
                            // menu count cancels the sibling jobs and ends as GENERAL_ERROR.
                            fetchMenus(source)
                            launch(Dispatchers.IO) {
                                val (deferredServicePages, deferredTemplates) = syncTemplates(coroutineScope, source)
                                // Both sets are assigned only after all of their conversions have
                                // finished, so readers never see a partly filled set.
                                servicePages = deferredServicePages.awaitAll().toSet()
                                templates = deferredTemplates.awaitAll().toSet()
                            }
                            launch(Dispatchers.IO) {
                                jobAds = syncJobAdsAsync(coroutineScope, method).await().toSet()
                            }
                            // Only this result becomes the return value. The other launched jobs
                            // affect it only by throwing or by exceeding the timeout.
                            val syncResultDeferred = async(Dispatchers.IO) {
                                syncCommonArticles(coroutineScope, source)
                            }
                            val syncResult = syncResultDeferred.await()
                            syncTrace.putAttribute("SYNC_RESULT", syncResult.name)
                            // The first-run flag is cleared only after the article sync has
                            // succeeded.
                            preferences.edit().putBoolean("firstTimeAppIsRun", false).apply()
                            // The timestamp is updated only for syncs that may have reached the
                            // server, not for cache-only ones.
                            if (source != Source.CACHE) {
                                updateSyncTimestamp()
                            }
                            syncResult
                        }
                    }
                } catch (e: CancellationException) {
                    val result = SyncResult.TIMEOUT
                    syncTrace.putAttribute("SYNC_RESULT", result.name)
                    JPLog.logError(crashlytics, tag, e)
                    result
                } catch (e: FirebaseNetworkException) {
                    val result = SyncResult.NO_NET
                    syncTrace.putAttribute("SYNC_RESULT", result.name)
                    JPLog.logError(crashlytics, tag, e)
                    result
                } catch (e: Exception) {
                    val result = SyncResult.GENERAL_ERROR
                    syncTrace.putAttribute("SYNC_RESULT", result.name)
                    JPLog.logError(crashlytics, tag, e)
                    result
                } finally {
                    // Runs for every outcome of the try block, including a timeout and other
                    // errors, so the trace is always stopped and the loading indicator cleared.
                    syncTrace.stop()
                    loadingState.postValue(false)
                }
            }
    }

    companion object {
        /**
         * Document id used by getTemplateAsync when no template id is given.
         */
        private const val DEFAULT_TEMPLATE_DOCUMENT = "frontpage_free"
    }

}
