/*
 * Saves the fetched job ads in the Room cache as one JSON string wrapped in a single JobAdsEntity.
 * Serialization is tried first with the declared list type and then with the runtime type. Only a
 * string produced by one of those attempts reaches the DAO.
 */
package app.bff

import app.article.JobAd
import dk.jp.common.JPLog
import dk.jp.android.features.roomStorage.entities.JobAdsEntity

/**
 * Returns null when both serializations fail or there is no database. Insert failures are only
 * logged and still return Unit.
 */
object JobAdsRoomCacheWriter : (List<JobAd>) -> Unit? {
    override fun invoke(jobAds: List<JobAd>): Unit? {
        var listJson: String?
        try {
            // The list type token tells Gson the element type, which erasure hides from a plain
            // List.
            listJson = BffService.GSON.toJson(jobAds, ListTypeToken().type)
        } catch (e: Exception) {
            try {
                // fall back to serializing with the runtime type
                JPLog.logException(BffService.crashlytics, BffService.TAG, e)
                listJson = BffService.GSON.toJson(jobAds)
            } catch (e2: Exception) {
                JPLog.logException(BffService.crashlytics, BffService.TAG, e2, "")
                listJson = null
            }
        }
        if (listJson == null) return null

        // Without a database nothing is stored, even though serialization succeeded.
        val db = BffService.getRoomDBInstance() ?: return null
        try {
            db.jobAdsDao().insert(JobAdsEntity(listJson))
        } catch (e: Exception) {
            JPLog.logException(BffService.crashlytics, BffService.TAG, e)
        }
        // Also reached after a failed insert, so Unit only means that serialization worked and a
        // database was available.
        return Unit
    }
}
