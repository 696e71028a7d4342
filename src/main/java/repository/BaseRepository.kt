/*
 * Wraps an HTTP request in an ETag cache keyed by the subclass's resourceKey. Callers send
 * etagHeaders with their request and hand the request to requestWithEtagCache, which picks the
 * cached or the fresh body.
 */
package repository

import app.core.NetworkStrategy
import app.etags.EtagCacheStorage
import app.logging.Logger
import app.network.HttpResponse

/**
 * A repository whose answers are kept in the ETag cache under [resourceKey]: a 304 or offline mode
 * answers from the cache, a fresh answer with an ETag replaces it.
 */
abstract class BaseRepository(
    private val logger: Logger,
    private val etagCacheStorage: EtagCacheStorage,
    private val networkStrategy: NetworkStrategy,
) {
    abstract val resourceKey: String

    fun etagHeaders(): Map<String, String?> = mapOf("If-None-Match" to etagCacheStorage.getEtag(resourceKey))

    fun requestWithEtagCache(request: () -> HttpResponse): String {
        val etag = etagCacheStorage.getEtag(resourceKey)
        // Offline mode never runs the request; with no stored ETag it throws CacheException.
        if (networkStrategy.offlineMode) {
            logger.log("Offline mode: '$resourceKey' from the cache")
            return etagCacheStorage.loadBody(resourceKey, etag ?: throw com.usercentrics.sdk.errors.CacheException(resourceKey))
        }
        val response = request()
        // A 304 without a stored ETag falls through and returns that response's own body.
        if (response.statusCode == 304 && etag != null) {
            return etagCacheStorage.loadBody(resourceKey, etag)
        }
        // Header names match ignoring case, so both ETag and etag count; a response without one
        // leaves the cache unchanged.
        val newEtag = response.headers.entries.firstOrNull { it.key.equals("etag", ignoreCase = true) }?.value
        if (newEtag != null) etagCacheStorage.store(resourceKey, newEtag, response.body)
        return response.body
    }
}
