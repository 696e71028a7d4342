package settings

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

// Accepts a single JSON value where a list of strings is expected by wrapping it in an array.
object StringListSerializer : JsonTransformingSerializer<List<String>>(ListSerializer(String.serializer())) {
    /**
     * Only deserialization is changed: a scalar such as "a" becomes ["a"], and an array passes
     * through unchanged.
     */
    override fun transformDeserialize(element: JsonElement): JsonElement =
        if (element is JsonArray) element else JsonArray(listOf(element))
}
