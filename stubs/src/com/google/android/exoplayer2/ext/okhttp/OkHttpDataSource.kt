// Stands in for ExoPlayer's OkHttp extension (com.google.android.exoplayer:extension-okhttp, served only
// from Google's Maven repository, not from Maven Central): a DataSource that loads media over an OkHttp
// Call.Factory, with the user agent and the byte range of the DataSpec.
package com.google.android.exoplayer2.ext.okhttp

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.BaseDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.io.InputStream

class OkHttpDataSource(private val callFactory: Call.Factory, private val userAgent: String?) : BaseDataSource(true) {

    class Factory(private val callFactory: Call.Factory) : DataSource.Factory {
        private var userAgent: String? = null

        fun setUserAgent(userAgent: String?): Factory = apply { this.userAgent = userAgent }

        override fun createDataSource(): DataSource = OkHttpDataSource(callFactory, userAgent)
    }

    private var response: Response? = null
    private var stream: InputStream? = null
    private var uri: Uri? = null
    private var bytesRemaining = C.LENGTH_UNSET.toLong()
    private var opened = false

    override fun open(dataSpec: DataSpec): Long {
        uri = dataSpec.uri
        transferInitializing(dataSpec)
        val builder = Request.Builder().url(dataSpec.uri.toString())
        userAgent?.let { builder.header("User-Agent", it) }
        dataSpec.httpRequestHeaders.forEach { (name, value) -> builder.header(name, value) }
        val unbounded = dataSpec.length == C.LENGTH_UNSET.toLong()
        if (dataSpec.position != 0L || !unbounded) {
            val end = if (unbounded) "" else (dataSpec.position + dataSpec.length - 1).toString()
            builder.header("Range", "bytes=${dataSpec.position}-$end")
        }
        // IOExceptions from the call, and in read from the stream, reach the caller as they are,
        // where ExoPlayer's OkHttpDataSource wraps them in HttpDataSource.HttpDataSourceException.
        val resp = callFactory.newCall(builder.build()).execute()
        response = resp
        if (!resp.isSuccessful) {
            val headers = resp.headers.toMultimap()
            resp.close()
            // Passes an empty response body, where ExoPlayer's OkHttpDataSource reads the error
            // response's body into this exception.
            throw HttpDataSource.InvalidResponseCodeException(resp.code, resp.message, null, headers, dataSpec, ByteArray(0))
        }
        val body = resp.body ?: throw IOException("No body for ${dataSpec.uri}")
        val input = body.byteStream()
        stream = input
        // A server that ignores the range answers 200 with the whole resource: skip to the position.
        var toSkip = if (resp.code == 200) dataSpec.position else 0L
        while (toSkip > 0) {
            val skipped = input.skip(toSkip)
            if (skipped <= 0) throw IOException("Cannot skip to ${dataSpec.position} in ${dataSpec.uri}")
            toSkip -= skipped
        }
        bytesRemaining = when {
            !unbounded -> dataSpec.length
            body.contentLength() < 0 -> C.LENGTH_UNSET.toLong()
            resp.code == 200 -> body.contentLength() - dataSpec.position
            else -> body.contentLength()
        }
        opened = true
        transferStarted(dataSpec)
        return bytesRemaining
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) return 0
        if (bytesRemaining == 0L) return C.RESULT_END_OF_INPUT
        val toRead = if (bytesRemaining == C.LENGTH_UNSET.toLong()) length else minOf(length.toLong(), bytesRemaining).toInt()
        val read = stream?.read(buffer, offset, toRead) ?: -1
        if (read == -1) return C.RESULT_END_OF_INPUT
        if (bytesRemaining != C.LENGTH_UNSET.toLong()) bytesRemaining -= read
        bytesTransferred(read)
        return read
    }

    override fun getUri(): Uri? = uri

    override fun getResponseHeaders(): Map<String, List<String>> = response?.headers?.toMultimap() ?: emptyMap()

    override fun close() {
        stream?.close()
        response?.close()
        stream = null
        response = null
        if (opened) {
            opened = false
            transferEnded()
        }
    }
}
