/*
 * Performs file operations under one root directory, resolving every relative path against it. A
 * missing file or directory gives null from a read or listing, and copying from a missing source
 * does nothing.
 */
package storage

import java.io.File

/** Files under [root], addressed by relative paths (the ETag cache keeps its bodies here). */
class FileStorage(private val root: File) {
    private fun file(path: String) = File(root, path)

    fun listFiles(path: String): List<String>? = file(path).list()?.toList()

    fun copyDirectory(from: String, to: String) {
        val source = file(from)
        if (source.exists()) source.copyRecursively(file(to), overwrite = true)
    }

    fun deleteDirectory(path: String) {
        file(path).deleteRecursively()
    }

    fun createDirectory(path: String) {
        file(path).mkdirs()
    }

    fun writeFile(path: String, content: String) {
        // Missing parent directories are created first, so writing to a new nested path succeeds.
        file(path).apply { parentFile?.mkdirs() }.writeText(content)
    }

    fun readFile(path: String): String? = file(path).takeIf { it.isFile }?.readText()
}
