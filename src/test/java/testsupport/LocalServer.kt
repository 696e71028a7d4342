/*
 * Runs one of the Python servers as a child process for tests. The constructor copies the sample
 * folder into a new temp dir and starts python3 with that dir and the port. It then polls the port
 * until a connection succeeds, for 100 tries 50 ms apart (about 5 s), and goes on regardless after
 * that; only then does it set the system property to baseUrl. close stops the process, deletes the
 * copy and clears the property, while destroy only stops the process. collector waits the same way
 * but returns the bare Process, so its caller must destroy it, and the property it sets is not
 * cleared here.
 */
package testsupport

import java.io.File
import java.net.ServerSocket
import java.net.Socket

/**
 * One of the stubs/ servers on a free loopback port, serving a fresh copy of a content folder; [property], if given,
 * is the system property that points the app at it until [close].
 */
class LocalServer(script: String, sample: String, private val property: String? = null, private val port: Int = freePort()) {
    val content: File = createTempDir("server-content").also { File(sample).copyRecursively(it) }
    val baseUrl = "http://127.0.0.1:$port"
    /**
     * Output goes to server.log inside the content copy, so close deletes the log with the content
     * while destroy keeps it.
     */
    private val process = ProcessBuilder("python3", script, content.path, port.toString())
        .redirectErrorStream(true).redirectOutput(File(content, "server.log")).start()

    init {
        for (i in 0 until 100) {
            if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) break
            Thread.sleep(50)
        }
        property?.let { System.setProperty(it, baseUrl) }
    }

    /** Stops the server; its content folder stays. */
    fun destroy() {
        process.destroy()
        process.waitFor()
    }

    companion object {
        fun freePort() = ServerSocket(0).use { it.localPort }

        /** The local BFF, with `bff.baseUrl` at it. */
        fun bff() = LocalServer("stubs/bff-server/bff_server.py", "stubs/bff-server/sample", "bff.baseUrl")

        /** The Snowplow collector stand-in on a free port, with `snowplow.collectorUrl` at it, appending each event to [events]. */
        fun collector(events: File): Process = freePort().let { port ->
            System.setProperty("snowplow.collectorUrl", "http://127.0.0.1:$port")
            ProcessBuilder("python3", "stubs/snowplow-collector/collector.py", "$port", events.path).start()
                .also { repeat(100) { if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return@also; Thread.sleep(50) } }
        }

        /** The local consent service, with `usercentrics.baseUrl` at it. */
        fun consent() = LocalServer("stubs/consent-server/consent_server.py", "stubs/consent-server/sample", "usercentrics.baseUrl")
    }

    fun close() {
        destroy()
        content.deleteRecursively()
        property?.let(System::clearProperty)
    }
}
