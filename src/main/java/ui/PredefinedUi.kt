package ui

import com.usercentrics.sdk.models.common.UsercentricsImage

/** What the banner shows of the app: its logo. */
open class PredefinedUi(val logo: UsercentricsImage? = null)
