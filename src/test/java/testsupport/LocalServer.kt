package testsupport

import java.io.File
import java.net.ServerSocket
import java.net.Socket

/** One of the stubs/ servers on a free loopback port, serving a fresh copy of a content folder. */
class LocalServer(script: String, sample: String, private val port: Int = freePort()) {
    val content: File = createTempDir("server-content").also { File(sample).copyRecursively(it) }
    val baseUrl = "http://127.0.0.1:$port"
    private val process = ProcessBuilder("python3", script, content.path, port.toString())
        .redirectErrorStream(true).redirectOutput(File(content, "server.log")).start()

    init {
        for (i in 0 until 100) {
            if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) break
            Thread.sleep(50)
        }
    }

    /** Stops the server; its content folder stays. */
    fun destroy() {
        process.destroy()
        process.waitFor()
    }

    companion object {
        fun freePort() = ServerSocket(0).use { it.localPort }
    }

    fun close() {
        destroy()
        content.deleteRecursively()
    }
}
