/*
 * The navigation contract of a banner layer: record the user's action, tell which page is current,
 * give that page's settings through a SettingsSource, and dismiss back.
 */
package layers

import com.usercentrics.sdk.models.settings.LinkType
import settings.Labels

/** One banner layer. */
interface Layer {
    fun isSecondLayer(): Boolean

    /** The labels shared by the layer's pages (copy text, language). */
    fun getLabels(): Labels

    /** True while a page was entered on top of the first one, so back leaves it. */
    fun isReady(): Boolean

    /** Records what the user chose to open; the next page is built after it. */
    fun setUserAction(action: LinkType)

    /** Leaves the entered page. */
    fun dismiss()

    /** The current page's settings. */
    fun getSettings(): SettingsSource
}

/**
 * The result is typed Any; DefaultLayer's source yields LayerSettings.
 */
fun interface SettingsSource {
    fun get(): Any
}
