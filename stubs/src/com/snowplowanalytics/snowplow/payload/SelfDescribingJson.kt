// Stand-in for the Snowplow Android tracker (not served): a self-describing JSON (schema + data). See stubs/README.md.
package com.snowplowanalytics.snowplow.payload

class SelfDescribingJson(val schema: String, val data: Any?) {
    fun toMap(): Map<String, Any?> = mapOf("schema" to schema, "data" to data)
}
