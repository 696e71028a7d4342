/*
 * Supplies random UUID strings of 36 characters with hyphens; Java callers can call requestId
 * statically.
 */
package app.util

import java.util.UUID

/** Fresh identifiers: one per request (X-Request-ID). */
class TemplateIds {
    fun getIdentifier(): String = UUID.randomUUID().toString()

    companion object {
        val instance = TemplateIds()

        @JvmStatic
        fun requestId(): String = instance.getIdentifier()
    }
}
