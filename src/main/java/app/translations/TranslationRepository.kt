/*
 * Source of translation data for a language, fetched with HTTP headers supplied by the caller.
 */
package app.translations

import app.network.HttpResponse

interface TranslationRepository {
    fun fetch(language: String, headers: Map<String, String?>): HttpResponse
}
