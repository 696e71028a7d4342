package app.consent4

import com.usercentrics.sdk.models.api.SaveConsentsData
import com.usercentrics.sdk.models.settings.f_2
import com.usercentrics.sdk.models.settings.g_2
import customization.UiConfig

/**
 * Callbacks for banner dismissal, per-service changes and saving consents.
 */
interface ConsentListener {
    fun onBannerDismissed()
    fun onServiceChanged(
        serviceId: String,
        uiConfig: UiConfig,
        service: f_2,
        from: g_2
    )
    fun onSaveConsents(consentsData: SaveConsentsData)
}
