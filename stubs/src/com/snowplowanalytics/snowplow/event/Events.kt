// Stand-in for the Snowplow Android tracker (not served): the event types the app sends. See stubs/README.md.
package com.snowplowanalytics.snowplow.event

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import java.util.UUID

abstract class Event {
    val contexts: MutableList<SelfDescribingJson> = mutableListOf()

    fun contexts(contexts: List<SelfDescribingJson>): Event = apply { this.contexts += contexts }

    /** The event's own fields of the tracker protocol (e, se_ca, ue_pr, ...). */
    internal abstract fun payload(base64: Boolean): Map<String, String>
}

/** A screen view: a self-describing event of the Snowplow screen_view schema. */
class ScreenView(val name: String, val id: UUID = UUID.randomUUID()) : Event() {
    override fun payload(base64: Boolean): Map<String, String> {
        val data = SelfDescribingJson(SCHEMA, mapOf("name" to name, "id" to id.toString()))
        return mapOf("e" to "ue") + Encoding.json("ue_pr", "ue_px", SelfDescribingJson(UNSTRUCT, data.toMap()), base64)
    }

    companion object {
        const val SCHEMA = "iglu:com.snowplowanalytics.snowplow/screen_view/jsonschema/1-0-0"
        const val UNSTRUCT = "iglu:com.snowplowanalytics.snowplow/unstruct_event/jsonschema/1-0-0"
    }
}

/** A structured event: category, action and the optional label, property and value. */
class Structured(val category: String, val action: String) : Event() {
    private var label: String? = null
    private var property: String? = null
    private var value: Double? = null

    fun label(label: String?): Structured = apply { this.label = label }
    fun property(property: String?): Structured = apply { this.property = property }
    fun value(value: Double?): Structured = apply { this.value = value }

    override fun payload(base64: Boolean): Map<String, String> = listOfNotNull(
        "e" to "se", "se_ca" to category, "se_ac" to action,
        label?.let { "se_la" to it }, property?.let { "se_pr" to it }, value?.let { "se_va" to it.toString() },
    ).toMap()
}

internal object Encoding {
    private val gson = com.google.gson.GsonBuilder().serializeNulls().create()

    /** The JSON under [plain], or base64url of it under [encoded]. */
    fun text(json: SelfDescribingJson): String = gson.toJson(json.toMap())

    fun json(plain: String, encoded: String, json: SelfDescribingJson, base64: Boolean): Map<String, String> {
        val text = text(json)
        return if (base64) {
            mapOf(encoded to java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(text.toByteArray()))
        } else {
            mapOf(plain to text)
        }
    }
}
