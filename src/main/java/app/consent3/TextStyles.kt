package app.consent3

import com.usercentrics.sdk.models.common.UsercentricsImage
import ui.PredefinedUi

/** The layer styles a view config gives; they stand before the config's default UI. */
class TextStyles(logo: UsercentricsImage? = null) : PredefinedUi(logo)
