/*
 * Turns a string into URL-safe Base64 of its UTF-8 bytes with the padding dropped; for example,
 * "a" gives "YQ".
 */
package app.util

import java.util.Base64

/** Encodes identifiers into the keys the consent cache and storage use (URL-safe Base64 of UTF-8). */
class Encoder {
    fun encode(input: String): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(input.toByteArray(Charsets.UTF_8))

    companion object {
        val instance = Encoder()
    }
}
