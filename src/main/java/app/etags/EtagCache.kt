/*
 * Persists etags and their response bodies through FileStorage, one directory per key under a root
 * directory named from the current identifier, plus a staging copy of that root. stageCurrentEtags
 * snapshots the root into staging, commitStaging swaps the snapshot back in, and store, getEtag
 * and loadBody work on the live root.
 */
package app.etags

import com.usercentrics.sdk.errors.CacheException
import storage.FileStorage
import java.util.concurrent.atomic.AtomicReference

internal class EtagCache(
    private val fileStorage: FileStorage,
) : EtagCacheStorage {
    /**
     * Read each time a path is built, so setIdentifier redirects every later call; while unset,
     * paths contain etags-null.
     */
    private val identifier = AtomicReference<String?>(null)

    fun setIdentifier(identifier: String) {
        this.identifier.set(identifier)
    }

    /**
     * Quotes the first entry listed for the key's directory; null when the listing is null or
     * empty.
     */
    override fun getEtag(key: String): String? =
        fileStorage.listFiles(getKeyPath(key))
            ?.firstOrNull()
            ?.quote()

    // Copies the current etags into the staging directory.
    override fun stageCurrentEtags() {
        clearStaging()
        fileStorage.copyDirectory(
            getEtagsDirectory(),
            getStagingDirectory(),
        )
    }

    override fun clearStaging() {
        fileStorage.deleteDirectory(getStagingDirectory())
    }

    // Each key directory holds a single file named after the unquoted etag.
    override fun store(key: String, etagValue: String, body: String) {
        val keyPath = getKeyPath(key)
        // Removing the old directory leaves one file, so getEtag finds only the new etag.
        fileStorage.deleteDirectory(keyPath)
        fileStorage.createDirectory(keyPath)
        fileStorage.writeFile(
            "$keyPath/${etagValue.stripQuotes()}",
            body,
        )
    }

    @Throws(CacheException::class)
    override fun loadBody(key: String, etagValue: String): String =
        fileStorage.readFile("${getKeyPath(key)}/${etagValue.stripQuotes()}")
            ?: throw CacheException(key)

    // Replaces the current etags with the staged ones.
    override fun commitStaging() {
        // Deleting first drops any keys that are absent from staging.
        fileStorage.deleteDirectory(getEtagsDirectory())
        fileStorage.copyDirectory(
            getStagingDirectory(),
            getEtagsDirectory(),
        )
        clearStaging()
    }

    private fun getKeyPath(key: String): String =
        "${getEtagsDirectory()}/$key"

    private fun getEtagsDirectory(): String =
        "etags-${identifier.get()}"

    private fun getStagingDirectory(): String =
        "etags-staging-${identifier.get()}"

    /**
     * Strips quotes only when both ends have them: "v1" becomes v1, while "v1 stays unchanged.
     */
    private fun String.stripQuotes(): String =
        this.removeSurrounding("\"")

    private fun String.quote(): String =
        "\"$this\""

    companion object
}
