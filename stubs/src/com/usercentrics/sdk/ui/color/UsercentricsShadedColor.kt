// Stands in for the Usercentrics SDK's shaded colour (the SDK is not served): one base colour as hex and
// its three lighter mixes with white, as ui.color.DefaultShadeProvider builds them.
package com.usercentrics.sdk.ui.color

data class UsercentricsShadedColor(
    val color100: String,
    val color80: String,
    val color16: String,
    val color2: String
)
