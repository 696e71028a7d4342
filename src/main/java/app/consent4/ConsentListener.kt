package app.consent4

import com.usercentrics.sdk.models.api.SaveConsentsData
import model.Service
import com.usercentrics.sdk.models.settings.g_2
import model.UiConfig

/**
 * Callbacks for banner dismissal, per-service changes and saving consents.
 */
internal interface ConsentListener {
    fun onBannerDismissed()
    fun onServiceChanged(
        serviceId: String,
        uiConfig: UiConfig,
        service: Service,
        from: g_2
    )
    fun onSaveConsents(consentsData: SaveConsentsData)
}
