/*
 * Turns customization theme colours into Android colour ints and schemes for the consent UI.
 * Background and surface shade sets are fetched once and reused: text colours read background
 * shades, while link, tab, button and divider colours read surface shades. Every value is lazy, so
 * nothing is converted until a view first asks for it, and each result is then cached for the
 * palette's life.
 */
package app.theme

import colors.ColorConverter
import com.usercentrics.sdk.ui.color.UsercentricsShadedColor
import customization.ColorScheme
import customization.ThemeColors

/**
 * @property customizationColor Represents the main colour palette for the Usercentrics UI.
 */
class ColorPalette(private val customizationColor: ThemeColors) {
    private val shadedBackgroundColor: UsercentricsShadedColor by lazy { customizationColor.backgroundShades() }
    private val shadedSurfaceColor: UsercentricsShadedColor by lazy { customizationColor.surfaceShades() }

    val primaryTextColor: Int by lazy { ColorConverter.toInt(shadedBackgroundColor.base) }
    /**
     * Primary, tertiary and secondary text use background shades base, c2 and c16 in that order,
     * so the declaration order does not follow the names.
     */
    val tertiaryTextColor: Int by lazy { ColorConverter.toInt(shadedBackgroundColor.c2) }
    val secondaryTextColor: Int by lazy { ColorConverter.toInt(shadedBackgroundColor.c16) }

    val surfaceColor: Int by lazy { ColorConverter.toInt(customizationColor.surfaceColor()) }
    val accentColor: Int by lazy { ColorConverter.toInt(customizationColor.accentColor()) }
    val headerTextColor: Int by lazy { ColorConverter.toInt(customizationColor.headerTextColor()) }

    /**
     * Link, tab, button and divider colours take surface shades base, c80, c16 and c2 in order.
     */
    val linkColor: Int by lazy { ColorConverter.toInt(shadedSurfaceColor.base) }
    val tabIndicatorColor: Int by lazy { ColorConverter.toInt(shadedSurfaceColor.c80) }
    val buttonTextColor: Int by lazy { ColorConverter.toInt(shadedSurfaceColor.c16) }
    val dividerColor: Int by lazy { ColorConverter.toInt(shadedSurfaceColor.c2) }

    val disabledColor: ColorScheme by lazy { customizationColor.disabledScheme() }
    val shadedSurface: ColorScheme by lazy { customizationColor.surfaceScheme() }
    private val dividerColorScheme: ColorScheme by lazy { customizationColor.dividerScheme() }

    /**
     * Focus is one int from ColorConverter.blend of the focus base and blend colours, not a shade
     * lookup.
     */
    val focusColor: Int by lazy {
        ColorConverter.blend(customizationColor.focusBaseColor(), customizationColor.focusBlendColor())
    }
}
