/*
 * Covers the small consent helpers: choosing the best language code for a locale, normalising URLs
 * to trimmed https form, and the one-shot DeferredValue and the way it runs its callbacks.
 */
package app.consent3

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ConsentHelpersTest {
    private val locales = LocaleUtils()

    @Test
    fun bestLanguageMatchPrefersTheCountryThenTheFirstSameLanguage() {
        // The available codes mix the "-" and "_" separators on purpose. Matching must accept
        // both.
        val available = listOf("en", "de-AT", "de_DE")
        assertEquals("de_DE", locales.findBestMatch(Locale("de", "DE"), available))
        // No code matches de-CH exactly, so the first entry with the same language, de-AT, wins
        // over de_DE.
        assertEquals("de-AT", locales.findBestMatch(Locale("de", "CH"), available))
        assertNull(locales.findBestMatch(Locale("da", "DK"), available))
    }

    @Test
    fun urlsAreTrimmedAndMadeHttps() {
        assertEquals("https://example.org/p", "  example.org/p ".normalizeUrl())
        assertEquals("https://example.org", "http://example.org".normalizeUrl())
        assertEquals("", "   ".normalizeUrl())
    }

    @Test
    fun deferredValueRunsQueuedCallbacksOnceAndLateOnesAtOnce() {
        val seen = mutableListOf<String>()
        val deferred = DeferredValue<String>()
        deferred.whenResolved { seen += "early $it" }
        deferred.resolve("a")
        // The second resolve does not call the early callback again. However, the late callback
        // receives "b", so the newest value is the one kept.
        deferred.resolve("b")
        deferred.whenResolved { seen += "late $it" }
        assertEquals(listOf("early a", "late b"), seen)
    }
}
