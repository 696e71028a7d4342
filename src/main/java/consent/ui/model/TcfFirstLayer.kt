/*
 * Read-only first-layer display options, several of them nullable.
 */
package consent.ui.model

import com.usercentrics.sdk.v2.settings.data.LogoPosition

/**
 * The last four parameters have defaults, so callers may omit them; nullable flags like
 * closeButtonVisible can also be null, besides true or false.
 */
class TcfFirstLayer(
    val settingsId: String?,
    val tcfFirstLayerDescription: TcfDescription,
    val showDescription: Boolean,
    val closeButtonVisible: Boolean?,
    val showLogo: Boolean,
    val hideBadge: Boolean,
    val title: String,
    val logoPosition: LogoPosition?,
    val isTcfStyleLegacy: Boolean = false,
    val extraDescription: String? = null,
    val hideButtonDeny: Boolean? = null,
    val hideCategories: Boolean = false,
)
