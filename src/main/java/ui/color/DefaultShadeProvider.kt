/*
 * Turns a hex color into a UsercentricsShadedColor with the base color and three lighter tints.
 * Each tint comes from parsing through RgbColor, mixing with white, and formatting back to hex.
 */
package ui.color

import com.usercentrics.sdk.ui.color.UsercentricsShadedColor
import kotlin.math.floor

internal class DefaultShadeProvider : ShadeProvider {

    private val white = RgbColor(255, 255, 255)

    override fun shade(baseHexColor: String): UsercentricsShadedColor {
        val baseColor = RgbColor.parse(baseHexColor)
        return UsercentricsShadedColor(
            baseColor.toHex(),
            blend(baseColor, 0.8), // cca 80%
            blend(baseColor, 0.16),  // cca 16%
            blend(baseColor, 0.02) // cca 2%
        )
    }

    /**
     * Each channel is base × weight + 255 × (1 − weight), rounded down. For example, base #000000
     * at 0.02 gives floor(249.9) = 249, so the result is #f9f9f9.
     */
    private fun blend(baseColor: RgbColor, weightPercent: Double): String {
        // weighted mix of the base color with white
        val weight = (2 * weightPercent - 1 + 1) / 2
        val weightInverse = 1 - weight
        val weightedColor = RgbColor(
            red = floor(baseColor.red * weight + white.red * weightInverse).toInt(),
            green = floor(baseColor.green * weight + white.green * weightInverse).toInt(),
            blue = floor(baseColor.blue * weight + white.blue * weightInverse).toInt()
        )
        return weightedColor.toHex()
    }
}
