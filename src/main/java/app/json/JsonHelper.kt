package app.json

import app.logging.Logger
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

/**
 * Tolerant parsing: unknown keys are skipped, and invalid values for fields with defaults fall
 * back to those defaults.
 */
private val json = Json {
    ignoreUnknownKeys = true
    isLenient = true
    coerceInputValues = true
    encodeDefaults = false
}

fun getJson(): Json = json

/** The shared Json for callers that name it through an object. */
object JsonHelper {
    @JvmStatic
    fun getJson(): Json = app.json.getJson()

    val json: Json
        @JvmName("json") get() = getJson()
}

/** Parses with the shared Json; passed to repositories that take a parser. */
class JsonParser(val json: Json = getJson())

/**
 * Safely parse a JSON string, returning `null` on failure instead of throwing.
 * Logs parse errors if a [logger] is provided.
 */
fun <T> Json.parseOrNull(deserializer: DeserializationStrategy<T>, string: String, logger: Logger?): T? {
    return try {
        decodeFromString(deserializer, string)
    } catch (e: Throwable) {
        logger?.error(e.message ?: "Json parse error", e)
        null
    }
}
