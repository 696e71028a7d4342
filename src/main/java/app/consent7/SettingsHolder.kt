/*
 * Holds the UI settings together with suppliers for TCF data, GDPR applicability, categories and
 * services. Each supplier runs at most once, on the first read of its property, and later reads
 * reuse that value. Nothing is fetched at construction.
 */
package app.consent7

import com.usercentrics.sdk.services.tcf.interfaces.TCFData
import consent.ui.model.UiSettings
import uimodel.ConsentService
import app.ui.content.PredefinedUICookieInformationLabels as CookieLabels
import uimodel.ServiceCategory

internal class SettingsHolder(
    val settings: UiSettings,
    getTCFData: () -> TCFData,
    getGdprAppliesOnTCF: () -> Boolean,
    getCategories: () -> List<ServiceCategory>,
    getServices: () -> List<ConsentService>,
    val controllerID: String,
) {

    val tcfData: TCFData by lazy {
        getTCFData()
    }

    val gdprAppliesOnTcf: Boolean by lazy {
        getGdprAppliesOnTCF()
    }

    val categories: List<ServiceCategory> by lazy {
        getCategories()
    }

    val services: List<ConsentService> by lazy {
        getServices()
    }

    val cookieLabels: CookieLabels by lazy {
        settings.labels.cookieInformation
    }

}
