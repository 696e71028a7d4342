/*
 * Holds a single flag for whether a stored menu exists in the Room database. The flag is refreshed
 * asynchronously and read synchronously.
 */
package app.cache

import app.bff.BffService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Whether the Room cache holds content (a stored menu) that a sync can fall back to. [refresh]
 * looks again; [hasContent] tells what the last look found.
 */
object ContentCache {
    /**
     * Volatile because refresh writes it on an IO thread while hasContent may be read from any
     * thread.
     */
    @Volatile
    private var content = false

    fun hasContent(): Boolean = content

    fun refresh(coroutineScope: CoroutineScope): Deferred<Boolean> = coroutineScope.async(Dispatchers.IO) {
        content = try {
            // A missing database, a missing menu or any exception all count as no content.
            BffService.getRoomDBInstance()?.menuDao()?.get() != null
        } catch (e: Exception) {
            false
        }
        content
    }
}
