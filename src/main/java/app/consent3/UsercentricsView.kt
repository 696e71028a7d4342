/*
 * Hosts the consent layer UI in a FrameLayout whose context is first wrapped by ContextThemes.
 * showView fetches the full CMP holder state from the service and applies its theme and style. It
 * then builds the layer view model, attaches it to this container and keeps it for back-press
 * handling.
 */
package app.consent3

import android.content.Context
import android.widget.FrameLayout
import app.theme.ThemeManager
import com.usercentrics.sdk.models.settings.UiVariant
import consent.layer.LayerStack
import consent.layer.LayerViewModel
import consent.layer.LayerViewModelImpl
import consent.layer.PredefinedUIHolder
import consent.layer.UiManager
import consent.style.StyleSource
import consent.theme.ThemeConfig
import consent.ui.ContextThemes

class UsercentricsView(context: Context, viewConfig: ViewConfig?) : FrameLayout(ContextThemes.apply(context), null, 0) {

    /**
     * Without a ViewConfig, the defaults from ViewConfig() supply the general and layer styles.
     */
    private val config = viewConfig ?: ViewConfig()
    private var dialogView: LayerViewModel? = null

    fun applyTheme(theme: ThemeConfig) {
        UiManager.setUiApplication(theme)
    }

    fun applyStyle(styleSource: StyleSource) {
        ThemeManager.initialize(styleSource.getCustomization(), config.getGeneralStyle(), config.getLayerStyle())
    }

    fun showView(onDismissView: (UsercentricsConsentUserResponse?) -> Unit) {
        val uiHolder = createUiHolder()
        attachView(uiHolder, onDismissView)
    }

    private fun createUiHolder(): PredefinedUIHolder {
        val service = Usercentrics.getService()
        val holderState = service.getUiHolderState(context, UiVariant.FULL_CMP)
        val theme = holderState.uiApplicationRef.get()
        val uiHolder = holderState.uiHolderRef.get()
        // Both references must be set; if either is null the view cannot be built, so this throws
        // instead of showing a partial UI.
        if (theme == null || uiHolder == null) {
            throw IllegalStateException("The initialization of the view has failed")
        }
        // The theme goes to UiManager before ThemeManager is initialised with the holder's style
        // source and this view's configured styles.
        applyTheme(theme)
        applyStyle(uiHolder.uiConfig.getStyleSource())
        return uiHolder
    }

    private fun attachView(uiHolder: PredefinedUIHolder, onDismissView: (UsercentricsConsentUserResponse?) -> Unit) {
        val dialogView = LayerViewModelImpl(context, uiHolder, config, onDismissView)
        // Created only for its effect on this container; the instance itself is not kept.
        LayerStack(this, dialogView)
        this.dialogView = dialogView
    }

    fun handleBackPressed(): Boolean {
        // Returns false until showView has stored a layer view model; after that, the layer
        // decides.
        return dialogView?.onBackPressed() ?: false
    }

    companion object
}
