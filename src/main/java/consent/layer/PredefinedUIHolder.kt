package consent.layer

import android.content.Context
import app.consent3.ConsentUiConfig
import app.consent3.LanguageUpdater
import com.usercentrics.sdk.models.common.d_2
import consent.core.ConsentManager
import consent.model.ConsentLayer

data class PredefinedUIHolder(
    val context: Context?,
    val data: ConsentUiConfig,
    val consentManager: ConsentManager,
    val viewHandlers: LanguageUpdater,
) {
    fun getLayer(): ConsentLayer? {
        // Only the TCF variant reports a layer; every other variant gives null.
        if (data.uiVariant != d_2.TCF) return null
        // isSecondLayer true maps to SECOND_LAYER, otherwise FIRST_LAYER.
        return data.getLayer().isSecondLayer()
            .let { if (it) ConsentLayer.SECOND_LAYER else ConsentLayer.FIRST_LAYER }
    }
}
