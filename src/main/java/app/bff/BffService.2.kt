package app.bff

import app.article.JobAd
import app.article.ServicePage
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dk.jp.android.app.JpApplication
import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.common.JPLog
import http.HttpClient
import http.addOptionalHeader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import app.menu.MenuData
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly
import repository.FetchSource
import repository.FirebaseTokenProvider
import dk.jp.android.features.roomStorage.entities.MenuEntity
import kotlin.time.Duration.Companion.seconds

object BffService {
    private val TAG = javaClass.simpleName

    private val gson = Gson()

    fun getCrashlytics(): FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    /**
     * In OFFLINE mode no request is made and the result is whatever Room holds, or null if there
     * is no cache source.
     */
    fun getJobAdsAsync(source: FetchSource, scope: CoroutineScope): Deferred<List<JobAd>?> = scope.async {
        if (source == FetchSource.OFFLINE) {
            return@async loadJobAdsFromRoomOrNull(scope)?.await()
        }

        val url = HttpUrl.Builder()
            .scheme("https")
            .host("app-bff.aws.example")
            .addPathSegments("jobs")
            .addQueryParameter("siteName", "finans")
            .build()

        // Job ads are fetched but never cached, so onResult does nothing.
        fetchObjectFromHttpUrlAndInvoke<List<JobAd>>(
            url,
            Request.Builder(),
            scope,
            onResult = {},
            fallback = { loadJobAdsFromRoomOrNull(scope) }
        ).await()
    }

    fun getMenuAsync(source: FetchSource, scope: CoroutineScope): Deferred<MenuData?> = scope.async {
        if (source == FetchSource.OFFLINE) {
            return@async loadMenuFromRoomOrNull(scope)?.await()
        }

        val url = HttpUrl.Builder()
            .scheme("https")
            .host("app-bff.aws.example")
            .addPathSegments("capi/menu")
            .addQueryParameter("siteName", "finans")
            .build()

        // Only a non-null network result is cached, and that overwrites the stored menu.
        fetchObjectFromHttpUrlAndInvoke<MenuData>(
            url,
            Request.Builder(),
            scope,
            onResult = { result -> cacheMenu(result) },
            fallback = { loadMenuFromRoomOrNull(scope) }
        ).await()
    }

    private fun cacheMenu(menu: MenuData?) {
        // A null menu stores nothing, so the previous cached copy is kept.
        val json = if (menu == null) {
            null
        } else {
            try {
                gson.toJson(menu, object : TypeToken<MenuData>() {}.type)
            } catch (ex: Exception) {
                // Retry without the explicit type before giving up
                try {
                    JPLog.logException(getCrashlytics(), TAG, ex)
                    // Second attempt with the runtime type; if it also fails, nothing is cached.
                    gson.toJson(menu)
                } catch (e: Exception) {
                    JPLog.logException(getCrashlytics(), TAG, e, "")
                    null
                }
            }
        }
        json?.let { cacheJson ->
            getRoomDatabase()?.let { db ->
                try {
                    db.getDaoMenu().insert(MenuEntity(cacheJson))
                } catch (e: Exception) {
                    JPLog.logException(getCrashlytics(), TAG, e)
                }
            }
        }
    }

    private inline fun <reified T> fetchObjectOrNullFromHttpUrl(
        url: HttpUrl,
        builder: Request.Builder,
        scope: CoroutineScope
    ): Deferred<T?> = scope.async(Dispatchers.IO) {
        val config = JpApplication.getConfig()
        // Without an ID token no request is sent, and the caller falls through to its fallback.
        val idToken = FirebaseTokenProvider.getIdToken(this).await() ?: return@async null

        val request = builder
            .header("apiVersion", "ONE")
            .addOptionalHeader("firebaseIdToken", idToken)
            .addOptionalHeader("App-OS", config.os)
            .addOptionalHeader("App-Version", config.version)
            .addOptionalHeader("App-Build-Number", config.buildNumber)
            .url(url)
            .build()

        // Declared outside the timeout block so the finally clause can close it whatever path was
        // taken.
        var response: Response? = null
        try {
            // A timeout throws TimeoutCancellationException, which the outer catch logs and turns
            // into null.
            withTimeout(20.seconds) {
                try {
                    response = HttpClient.get().newCall(request).execute()
                    val body = response?.body?.string()
                    if (body != null) {
                        try {
                            // A malformed body is logged with its URL and gives null rather than
                            // failing the caller.
                            gson.fromJson<T>(body, object : TypeToken<T>() {}.type)
                        } catch (e: Exception) {
                            // The URL key is set before logging so the crash report carries it.
                            getCrashlytics().setCustomKey("url", request.url.toString())
                            JPLog.logException(getCrashlytics(), TAG, e, "")
                            null
                        }
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    getCrashlytics().setCustomKey("url", request.url.toString())
                    JPLog.logException(getCrashlytics(), TAG, e, "")
                    null
                }
            }
        } catch (e: Exception) {
            getCrashlytics().setCustomKey("url", request.url.toString())
            JPLog.logException(getCrashlytics(), TAG, e, "")
            null
        } finally {
            // Runs on success, parse failure and timeout alike, so the connection is always
            // released.
            response?.closeQuietly()
        }
    }

    private inline fun <reified T> fetchObjectFromHttpUrlAndInvoke(
        url: HttpUrl,
        builder: Request.Builder,
        scope: CoroutineScope,
        noinline onResult: (T) -> Unit,
        noinline fallback: () -> Deferred<T?>?
    ): Deferred<T?> = scope.async(Dispatchers.IO) {
        // onResult runs only for a non-null result; if it throws, the error is logged and the
        // fetched result is still returned.
        fetchObjectOrNullFromHttpUrl<T>(url, builder, scope).await()?.also { result ->
            try {
                onResult(result)
            } catch (e: Exception) {
                getCrashlytics().setCustomKey("url", url.toString())
                JPLog.logException(getCrashlytics(), TAG, e, "")
            }
        } ?: try {
            // Nothing came from the network, so use the fallback source
            fallback()?.await()
        } catch (e: Exception) {
            getCrashlytics().setCustomKey("url", url.toString())
            JPLog.logException(getCrashlytics(), TAG, e, "")
            null
        }
    }

    private fun loadJobAdsFromRoomOrNull(scope: CoroutineScope): Deferred<List<JobAd>?>? = null

    private fun loadMenuFromRoomOrNull(scope: CoroutineScope): Deferred<MenuData?>? {
        val db = getRoomDatabase() ?: return null
        return scope.async(Dispatchers.IO) {
            // Only the first stored row is read; unparseable JSON gives null instead of throwing.
            db.getDaoMenu().findAll().firstOrNull()?.let { entity ->
                runCatching {
                    gson.fromJson(entity.json, MenuData::class.java)
                }.getOrNull()
            }
        }
    }

    private fun getRoomDatabase(): JPRoomDatabase? = null

    private fun loadServicePageFromRoomOrNull(scope: CoroutineScope, id: String): Deferred<ServicePage?>? {
        val db = getRoomDatabase() ?: return null
        return scope.async(Dispatchers.IO) {
            db.getDaoServicePages().getServicePage(id)
        }
    }

    private fun insertServicePage(servicePage: ServicePage, scope: CoroutineScope, id: String) {
        val db = getRoomDatabase() ?: return
        // Fire-and-forget: callers do not wait for the insert, and its failures are not caught
        // here.
        scope.launch(Dispatchers.IO) {
            db.getDaoServicePages().insert(servicePage)
        }
    }
}
