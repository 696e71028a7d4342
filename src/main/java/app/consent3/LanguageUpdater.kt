/*
 * Holds one function that takes a string, a success callback receiving a ConsentUiConfig, and an
 * error callback.
 */
package app.consent3

import com.usercentrics.sdk.errors.UsercentricsError

class LanguageUpdater(
    val updateLanguage: ((String, (ConsentUiConfig) -> Unit, (UsercentricsError) -> Unit) -> Unit)
)
