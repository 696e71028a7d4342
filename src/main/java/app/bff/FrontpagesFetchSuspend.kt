package app.bff

import frontpage.Frontpage
import dk.jp.android.app.JpApplication
import app.repository.SyncMethod
import app.network.addParam
import app.bff.BffService.FrontpageOfflineCacheSupplier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.HttpUrl
import okhttp3.Request

class FrontpagesFetchSuspend(
    private val mode: SyncMethod,
    private val scope: CoroutineScope,
    private val ids: Set<String>
) {
    /**
     * Offline mode never builds a request. A null loader or a null stored result is returned as
     * null.
     */
    suspend operator fun invoke(): Map<String, Frontpage>? {
        // offline: serve the locally stored frontpages instead of calling the backend
        if (mode == SyncMethod.OFFLINE) {
            return BffService.loadFrontpagesOrNullAsync(ids, scope)?.await()
        }
        val urlBuilder = HttpUrl.Builder()
            .scheme("https")
            .host("app-bff.newsportal.example")
            .addPathSegment("frontpageMap")
        urlBuilder.addParam(
            "anonId",
            JpApplication.instance.trackingId
        )
        // siteName is always "finans"; the requested ids are added to the query by
        // applyFrontpageIds.
        val builder = BffService.applyFrontpageIds(urlBuilder.addQueryParameter("siteName", "finans"), ids)
        val url = builder.build()
        val requestBuilder = Request.Builder()
        val asyncHttp = scope.async(Dispatchers.IO) {
            // FrontpageRoomCacheWriter only receives a non-null fetched map. FrontpageOfflineCacheSupplier for the
            // same ids is consulted only when the fetch yields null.
            FrontpageMapFetchWithFallback(url, scope, requestBuilder, BffService.FrontpageRoomCacheWriter, FrontpageOfflineCacheSupplier(scope, ids)).invoke()
        }
        return asyncHttp.await()
    }
}
