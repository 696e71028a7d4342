/*
 * Hands the caller's scope to ContentCache.refresh and returns its Deferred unchanged.
 */
package app.repository

import app.cache.ContentCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/** Runs before a BFF sync: notes whether the Room cache already holds content. */
object Prefetch {
    fun prefetch(coroutineScope: CoroutineScope): Deferred<Boolean> = ContentCache.refresh(coroutineScope)
}
