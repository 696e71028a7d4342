/*
 * Wraps BffService.loadJobAdsFromRoomOrNull as the fallback function type JobAdsFetchWithFallback
 * takes, binding the given scope.
 */
package app.bff

import app.article.JobAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class JobAdsOfflineCacheSupplier(private val scope: CoroutineScope) : () -> Deferred<List<JobAd>?>? {
    override fun invoke(): Deferred<List<JobAd>?>? {
        return BffService.loadJobAdsFromRoomOrNull(scope)
    }
}
