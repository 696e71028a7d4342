// Stand-in for the Usercentrics SDK's image holder (a logo given to the banner).
package com.usercentrics.sdk.models.common

import android.graphics.drawable.Drawable

sealed class UsercentricsImage {
    class ImageDrawable(val drawable: Drawable) : UsercentricsImage()
    class ImageUrl(val url: String) : UsercentricsImage()
}
