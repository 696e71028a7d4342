/*
 * Copies the options into a new instance; networkMode passes through unchanged.
 */
package app.consent3

import com.usercentrics.sdk.UsercentricsOptions

/** Normalises the options the app gives: trimmed ids, "latest" for a blank version. */
internal object OptionsMapper {
    /**
     * For example, a version of "  " becomes "latest", and " 2.1 " becomes "2.1".
     */
    fun map(options: UsercentricsOptions): UsercentricsOptions = UsercentricsOptions(
        settingsId = options.settingsId.trim(),
        defaultLanguage = options.defaultLanguage.trim(),
        version = options.version.trim().ifBlank { "latest" },
        controllerId = options.controllerId.trim(),
        networkMode = options.networkMode,
    )
}
