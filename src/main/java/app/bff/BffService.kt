package app.bff

import app.article.Article
import frontpage.Frontpage
import app.helpers.nullIfEmpty
import app.network.HttpClientProvider
import app.network.withHeader
import app.repository.FetchStrategy
import app.repository.FirestoreRepository
import dk.jp.android.features.roomStorage.entities.FrontpageEntity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dk.jp.android.app.JpApplication
import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object BffService {

    private val GSON = Gson()
    private val TAG = BffService::class.java.simpleName
    val crashlytics: FirebaseCrashlytics get() = FirebaseCrashlytics.getInstance()
    /**
     * Room is used only when the Firestore repository exists and reports a JP user; otherwise this
     * is null and cache writes are skipped.
     */
    private val roomDB: JPRoomDatabase?
        get() {
            val application = JpApplication.getInstance()
            val firestoreRepo = application.firestoreRepo ?: return null
            return if (firestoreRepo.isJpUser()) application.roomDatabase else null
        }

    class ArticlesAsyncLambda(
            private val mode: FetchStrategy,
            private val articleIds: Set<String>,
            private val scope: CoroutineScope,
            private val frontpageIds: Set<String>
    ) {
        suspend operator fun invoke(): Map<String, Article>? {
            when (mode) {
                FetchStrategy.OFFLINE_WITH_FALLBACK -> {
                    val fromDisk = loadArticlesOrNullAsync(articleIds, scope)?.await()
                    // A partial disk hit counts as a miss, so every requested id must be present
                    // before the disk result is returned.
                    if (fromDisk != null && fromDisk.keys.containsAll(articleIds)) return fromDisk
                    // Cache is incomplete: fall back to an online fetch
                    return getArticlesAsync(scope, frontpageIds, FetchStrategy.ONLINE_WITH_FALLBACK)?.await()
                }
                FetchStrategy.OFFLINE -> {
                    return loadArticlesOrNullAsync(articleIds, scope)?.await()
                }
                else -> {
                }
            }
            // Any strategy other than the two offline ones goes straight to the network.
            return fetchFromHttp()
        }

        private suspend fun fetchFromHttp(): Map<String, Article>? {
            // Last known liveUpdatedAt per article from the Room cache.
            val articleTimestamps = try {
                loadRoomFeedsAsync(articleIds, scope).await()
            } catch (e: Exception) {
                null
            }
            val mapLiveUpdatedAt: Map<String, String?>? = articleTimestamps?.mapValues { it.value.liveUpdatedAt }

            val requestBodyBuilder = Request.Builder()
            val urlBuilder = HttpUrl.Builder()
                    .scheme("https")
                    .host("app-bff.aws.newsapp.example")
                    .addPathSegments("capi/articleMap")
                    .run {
                        articleIds.forEach { id ->
                            addQueryParameter("articleId", id)
                            // Each article's last known liveUpdatedAt is sent as a header named by
                            // the article id; ids with no cached value get no header.
                            mapLiveUpdatedAt?.get(id)?.let { lastKnownLiveUpdatedAt ->
                                requestBodyBuilder.addHeader(id, lastKnownLiveUpdatedAt)
                            }
                        }
                        addQueryParameter("siteName", "finans")
                    }

            // The HTTP call and parsing run on the IO dispatcher, away from the caller's thread.
            return scope.async(Dispatchers.IO) {
                InvokeHttpUrlAsync(url = urlBuilder.build(),
                        scope = scope,
                        requestBody = requestBodyBuilder,
                        processor = ObjectMapHandler(scope),
                        providerFromCache = ObjectFromRoomProvider(frontpageIds, scope)).invoke()
            }.await()

        }

    }

    class ArticlesFromRoomLambda(
            private val articleIds: Set<String>,
            private val scope: CoroutineScope
    ) {
        suspend operator fun invoke(): Map<String, Article> {
            // Entries with no JSON or JSON that fails to parse are dropped, so the result can hold
            // fewer ids than requested.
            return loadRoomArticles(articleIds, scope).await().mapValues {
                it.value.json?.let { value ->
                    try {
                        GSON.fromJson<Article>(value, object : TypeToken<Article>() {}.type)
                    } catch (e: Exception) {
                        JPLog.logException(crashlytics, TAG, e, "")
                        null
                    }
                }
            }.mapNotNull {
                if (it.value != null)
                    // Non-null because of the check above.
                    Pair(it.key, it.value!!)
                else null
            }.toMap()
        }
    }

    object RoomCacheWriter : (Map<String, Frontpage>) -> Unit? {
        /**
         * Returns null when nothing could be serialized or Room is unavailable; returns Unit
         * otherwise, even if the insert failed.
         */
        override fun invoke(result: Map<String, Frontpage>): Unit? {
            return result.mapNotNull { (key, value) ->
                try {
                    val json: String? = try {
                        GSON.toJson(value, object : TypeToken<Frontpage>() {}.type)
                    } catch (e: Exception) {
                        // Retry without the explicit type
                        try {
                            JPLog.logError(crashlytics, TAG, e)
                            // Logged as an error because the untyped fallback may still succeed.
                            GSON.toJson(value)
                        } catch (e2: Exception) {
                            JPLog.logException(crashlytics, TAG, e2, "")
                            null
                        }
                    }
                    json?.let { FrontpageEntity(key, it) }
                } catch (e: Exception) {
                    JPLog.logException(crashlytics, TAG, e, "")
                    null
                }
            }.nullIfEmpty()?.let {
                val entities = it.toTypedArray()
                roomDB?.let { database ->
                    try {
                        database.frontpageEntityDao().insert(*entities)
                    } catch (e: Exception) {
                        JPLog.logError(crashlytics, TAG, e)
                    }
                    // Unit is returned even when the insert threw, so callers cannot detect a
                    // failed write.
                    Unit
                }
            }
        }
    }

    class OfflineCacheSupplier(private val scope: CoroutineScope,
                               private val frontpageIds: Set<String>) : () -> Deferred<Map<String, Frontpage>?>? {
        override fun invoke(): Deferred<Map<String, Frontpage>?>? {
            return loadFrontpagesOrNullAsync(frontpageIds, scope)
        }
    }

    class HttpFetchLambda(private val request: Request.Builder,
                          val url: HttpUrl) {
        suspend operator fun invoke(scope: CoroutineScope): Map<String, Frontpage>? {
            val appInfo = JpApplication.appInfo
            // Without an ID token no request is made and the result is null.
            val idToken = FirestoreRepository.getIdTokenAsync(scope).await() ?: return null
            // This builder already carries the per-article headers added while the URL was built,
            // so those go out with the request.
            val builtRequest = request
                    .addHeader("apiVersion", "ONE")
                    .withHeader("firebaseIdToken", idToken)
                    .withHeader("App-OS", appInfo.os)
                    .withHeader("App-Version", appInfo.version)
                    .withHeader("App-Build-Number", appInfo.buildNumber)
                    .url(url)
                    .build()
            val responseBodyLambda = ResponseBodyLambda(builtRequest)
            return try {
                // Returns null if the response is not parsed within 20 seconds, as well as on any
                // exception below.
                withTimeoutOrNull(20.toDuration(DurationUnit.SECONDS)) {
                    responseBodyLambda.invoke()
                }
            } catch (e: Exception) {
                crashlytics.setCustomKey("url", builtRequest.url.toString())
                JPLog.logException(crashlytics, TAG, e, "")
                null
            } finally {
                // Runs on success, failure and timeout, so the response stays open only until the
                // fetch finishes.
                responseBodyLambda.response?.closeQuietly()
            }
        }
    }

    class ResponseBodyLambda(private val request: Request) {
        // Closed by the caller once the timeout block has finished
        var response: Response? = null

        /**
         * Returns null on a network error, an empty body or unparseable JSON; each failure is
         * logged with the request URL.
         */
        operator fun invoke(): Map<String, Frontpage>? {
            var result: Map<String, Frontpage>? = null
            try {
                response = HttpClientProvider.client.newCall(request).execute()
                // The whole body is read into memory before parsing.
                val responseBody = response?.body?.string()
                val url = request.url
                if (responseBody != null) {
                    try {
                        result = GSON.fromJson<Map<String, Frontpage>>(responseBody, object : TypeToken<Map<String, Frontpage>>() {}.type)
                    } catch (e: Exception) {
                        crashlytics.setCustomKey("url", url.toString())
                        JPLog.logException(crashlytics, TAG, e, "")
                    }
                }
            } catch (e: Exception) {
                crashlytics.setCustomKey("url", request.url.toString())
                JPLog.logException(crashlytics, TAG, e, "")
            }
            return result
        }
    }

}
