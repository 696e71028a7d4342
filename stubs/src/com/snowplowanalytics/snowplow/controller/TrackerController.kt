// Stand-in for the Snowplow Android tracker (not served): the tracker that sends each event with its
// contexts to the collector, in the tracker protocol (GET /i?... or POST /com.snowplowanalytics.snowplow/tp2).
// The system property `snowplow.collectorUrl` (e.g. `http://127.0.0.1:9090`) points it at another collector,
// such as stubs/snowplow-collector. See stubs/README.md.
package com.snowplowanalytics.snowplow.controller

import android.content.Context
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.event.Encoding
import com.snowplowanalytics.snowplow.event.Event
import com.snowplowanalytics.snowplow.network.HttpMethod
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import com.snowplowanalytics.snowplow.tracker.DevicePlatform
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class TrackerController internal constructor(
    private val context: Context,
    val namespace: String,
    private val network: NetworkConfiguration,
) {
    private var base64encoding = true
    private var applicationContext = true
    private var devicePlatform = DevicePlatform.Mobile
    private var appId = context.packageName

    /** The collector's address is fixed when the tracker is made, as the real tracker's endpoint is. */
    private val collector = collector()

    /** Events are sent one after the other, off the caller's thread, as the real tracker does. */
    private val sender: ExecutorService = Executors.newSingleThreadExecutor()

    fun setBase64encoding(base64encoding: Boolean) { this.base64encoding = base64encoding }
    fun setApplicationContext(applicationContext: Boolean) { this.applicationContext = applicationContext }
    fun setDevicePlatform(devicePlatform: DevicePlatform) { this.devicePlatform = devicePlatform }
    fun setAppId(appId: String) { this.appId = appId }

    /** Returns the event id; the event is sent in the background, and a failed send is dropped. */
    fun track(event: Event): UUID {
        val eventId = UUID.randomUUID()
        val contexts = event.contexts.toMutableList()
        if (applicationContext) applicationContext()?.let(contexts::add)
        val payload = linkedMapOf(
            "eid" to eventId.toString(),
            "dtm" to System.currentTimeMillis().toString(),
            "stm" to System.currentTimeMillis().toString(),
            "tv" to VERSION,
            "tna" to namespace,
            "aid" to appId,
            "p" to devicePlatform.value,
        )
        payload += event.payload(base64encoding)
        if (contexts.isNotEmpty()) {
            payload += Encoding.json("co", "cx", SelfDescribingJson(CONTEXTS, contexts.map { it.toMap() }), base64encoding)
        }
        sender.execute { send(payload) }
        return eventId
    }

    private fun applicationContext(): SelfDescribingJson? = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        SelfDescribingJson(APPLICATION, mapOf("version" to info.versionName, "build" to info.longVersionCode.toString()))
    } catch (e: Exception) {
        null
    }

    private fun send(payload: Map<String, String>) {
        val base = collector
        val request = if (network.method == HttpMethod.GET) {
            val url = base.newBuilder().addPathSegment("i")
            payload.forEach { (k, v) -> url.addQueryParameter(k, v) }
            Request.Builder().url(url.build()).get().build()
        } else {
            val body = Encoding.text(SelfDescribingJson(PAYLOAD_DATA, listOf(payload)))
            Request.Builder().url(base.newBuilder().addPathSegments("com.snowplowanalytics.snowplow/tp2").build())
                .post(body.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        }
        try {
            (network.okHttpClient ?: defaultClient).newCall(request).execute().close()
        } catch (e: Exception) {
            android.util.Log.w("SnowplowTracker", "Sending to ${request.url} failed: $e")
        }
    }

    private fun collector(): HttpUrl {
        val configured = network.endpoint.let { if ("://" in it) it else "https://$it" }.toHttpUrl()
        val override = System.getProperty("snowplow.collectorUrl")?.toHttpUrlOrNull() ?: return configured
        return configured.newBuilder().scheme(override.scheme).host(override.host).port(override.port).build()
    }

    companion object {
        const val VERSION = "andr-stand-in"
        const val CONTEXTS = "iglu:com.snowplowanalytics.snowplow/contexts/jsonschema/1-0-1"
        const val PAYLOAD_DATA = "iglu:com.snowplowanalytics.snowplow/payload_data/jsonschema/1-0-4"
        const val APPLICATION = "iglu:com.snowplowanalytics.mobile/application/jsonschema/1-0-0"
        private val defaultClient by lazy { OkHttpClient() }
    }
}
