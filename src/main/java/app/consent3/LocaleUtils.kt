package app.consent3

import java.util.Locale

class LocaleUtils {
    
    /**
     * Get default locale
     */
    fun getDefaultLocale(): Locale = Locale.getDefault()
    
    /**
     * Get localized display name for a language code
     * Capitalizes first letter
     */
    fun getLocalizedDisplayName(isoCode: String): String {
        val locale = toLocale(isoCode)
        // The name is rendered in the locale's own language, e.g. "de" gives "Deutsch".
        val displayName = locale.getDisplayName(locale)
        
        // Use Unicode-aware capitalization
        return if (displayName.isNotEmpty()) {
            val firstChar = displayName[0]
            val firstCapitalized = if (Character.isLowerCase(firstChar)) {
                // Uses titlecase rather than uppercase, applying the target locale's casing rules
                // to the first character only.
                firstChar.titlecase(locale)
            } else {
                firstChar.toString()
            }
            firstCapitalized + displayName.substring(1)
        } else {
            displayName
        }
    }
    
    /**
     * Convert ISO code string to Locale object
     */
    fun toLocale(isoCode: String): Locale {
        // Parts beyond the second, such as a variant, are ignored, and missing parts become empty
        // strings.
        val parts = LocaleCodeSplitter.split(isoCode)
        val language = parts.getOrNull(0) ?: ""
        val country = parts.getOrNull(1) ?: ""
        return Locale(language, country)
    }
    
    /**
     * Find best matching language from available languages
     * Priority:
     * 1. Match country and language (e.g., de_DE to de_DE)
     * 2. Match language ignoring country (e.g., de_DE to de_AT)
     */
    fun findBestMatch(targetLocale: Locale, availableLanguages: List<String>): String? {
        // Try exact match first (language + country)
        val exactMatch = availableLanguages.firstOrNull { isoCode ->
            val locale = toLocale(isoCode)
            // Countries compare exactly, so a target without a country matches only codes without
            // one here.
            targetLocale.language == locale.language && targetLocale.country == locale.country
        }
        
        if (exactMatch != null) {
            return exactMatch
        }
        
        // Try language-only match
        return availableLanguages.firstOrNull { isoCode ->
            val locale = toLocale(isoCode)
            // The first entry in list order wins, and the result is null when no language matches.
            targetLocale.language == locale.language
        }
    }
}
