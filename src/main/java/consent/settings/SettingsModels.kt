/*
 * Holds the language, legal link and powered-by settings as plain values.
 */
package consent.settings

import uimodel.PolicyLink

/** The languages the settings offer and the one in use. */
class LanguageSettings(val available: List<String>, val selected: String) {
    /**
     * The ServiceId overload unwraps each id to its value string, and the selected language the
     * same way.
     */
    constructor(languages: List<model.ServiceId>, selectedLanguage: model.ServiceId) : this(languages.map { it.value }, selectedLanguage.value)
}

/** The first layer's legal links. */
class LinkConfig(val privacyPolicy: PolicyLink, val imprint: PolicyLink)

/** The "Powered by" line under the buttons. */
class PoweredByConfig(val logoUrl: String?, val labelText: String, val labelLink: String)
