package consent.settings

import uimodel.PolicyLink

/** The languages the settings offer and the one in use. */
class LanguageSettings(val available: List<String>, val selected: String) {
    constructor(services: List<model.ServiceId>, psId: model.ServiceId) : this(services.map { it.value }, psId.value)
}

/** The first layer's legal links. */
class LinkConfig(val privacyPolicy: PolicyLink, val imprint: PolicyLink)

/** The "Powered by" line under the buttons. */
class PoweredByConfig(val logoUrl: String?, val labelText: String, val labelLink: String)
