/*
 * Callbacks for consent UI events: banner dismissal, a service's CCPA consent moving from a prior
 * state, and saving consent data.
 */
package app.consent4

import com.usercentrics.sdk.models.api.SaveConsentsData
import model.Service
import com.usercentrics.sdk.models.settings.CcpaConsentState
import model.UiConfig

internal interface ConsentListener {
    fun onBannerDismissed()
    fun onServiceChanged(
        serviceId: String,
        uiConfig: UiConfig,
        service: Service,
        from: CcpaConsentState
    )
    fun onSaveConsents(consentsData: SaveConsentsData)
}
