package app.consent3

import com.usercentrics.sdk.models.common.UsercentricsImage

/** What the banner is opened with: the logo to show, if any. */
data class UsercentricsActivityInput(val image: UsercentricsImage? = null)
