/*
 * Contract for an etag cache whose staging area is committed or cleared as a unit; loadBody may
 * throw CacheException.
 */
package app.etags

import com.usercentrics.sdk.errors.CacheException

interface EtagCacheStorage {
    fun clearStaging()

    fun commitStaging()

    fun getEtag(key: String): String?

    @Throws(CacheException::class)
    fun loadBody(key: String, etagValue: String): String

    fun stageCurrentEtags()

    fun store(key: String, etagValue: String, body: String)
}
