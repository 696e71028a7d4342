/*
 * Bundles the dependencies the predefined UI needs and builds a response factory from the consent
 * manager and controller id. It reports the shown consent layer only for the TCF variant.
 */
package consent.layer

import android.content.Context
import app.consent3.ConsentUiConfig
import app.consent3.LanguageUpdater
import com.usercentrics.sdk.models.common.UsercentricsVariant
import consent.core.ConsentManager
import consent.model.ConsentLayer

data class PredefinedUIHolder(
    val context: Context?,
    val uiConfig: ConsentUiConfig,
    val consentManager: ConsentManager,
    val languageUpdater: LanguageUpdater,
) {
    /**
     * Declared in the body, so it is outside the data-class equals, hashCode and copy parameters;
     * each copy builds its own factory.
     */
    val responseFactory = ResponseFactory(consentManager, uiConfig.controllerId)

    fun getLayer(): ConsentLayer? {
        if (uiConfig.uiVariant != UsercentricsVariant.TCF) return null
        return uiConfig.getLayer().isSecondLayer()
            .let { if (it) ConsentLayer.SECOND_LAYER else ConsentLayer.FIRST_LAYER }
    }
}
