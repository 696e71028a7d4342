/*
 * A single-method interface, so a lambda can implement it. The result comes back through onSuccess
 * or onError, not as a return value.
 */
package facade

import com.usercentrics.sdk.errors.UsercentricsException
import model.UiConfig

/** Loads the settings for an id, version and language (or a JSON override) as one UiConfig. */
internal fun interface SettingsFacade {
    fun load(
        settingsId: String,
        jsonFileVersion: String,
        jsonFileLanguage: String,
        jsonFileOverride: String?,
        onSuccess: (UiConfig) -> Unit,
        onError: (UsercentricsException) -> Unit,
    )
}
