/*
 * Defines how a base hex color string becomes a UsercentricsShadedColor.
 */
package ui.color

import com.usercentrics.sdk.ui.color.UsercentricsShadedColor

internal interface ShadeProvider {

    fun shade(baseColor: String): UsercentricsShadedColor
}
