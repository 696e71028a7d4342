/*
 * Lists the sync modes, each flagged by whether it contacts the server, plus the outcomes a sync
 * can report.
 */
package app.repository

/**
 * How a sync or load uses the network and the Room cache. ONLINE_ONLY skips the cache,
 * OFFLINE_ONLY skips the network; the others read the cache first where one is kept.
 */
enum class SyncMethod(val server: Boolean) {
    /**
     * The first four modes have server true, and needsServer returns that flag; the three OFFLINE
     * modes have false.
     */
    INITIAL(true),
    ONLINE(true),
    ONLINE_WITH_FALLBACK(true),
    ONLINE_ONLY(true),
    OFFLINE(false),
    OFFLINE_WITH_FALLBACK(false),
    OFFLINE_ONLY(false);

    val timeout get() = syncTimeout
    val timeoutMs: Long get() = syncTimeout.inWholeMilliseconds

    /** True for the methods that want the server: with no network such a sync ends at once. */
    fun needsServer(): Boolean = server
}

enum class SyncResult { OK, CACHE, NO_NET, GENERAL_ERROR, TIMEOUT }
