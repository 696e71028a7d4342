/*
 * Contract for fetching the available languages of a settings version.
 */
package app.language

internal interface LanguageRepository {
    fun fetchLanguageList(settingsId: String, version: String): List<String>
}
