/*
 * Declares loading settings for an id, version and language into a readable value holder.
 */
package loader

import app.consent2.NewSettingsData
import app.state.ValueHolder

interface SettingsLoader {

    val settings: ValueHolder<NewSettingsData>

    fun load(settingsId: String, jsonFileVersion: String, jsonFileLanguage: String)
}
