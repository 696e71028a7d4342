/*
 * Tints an image with the theme's divider color; SRC_IN keeps the image's shape and replaces its
 * colors.
 */
package ui.theme

import com.usercentrics.sdk.ui.components.UCImageView
import app.theme.ThemeManager

class ImageStyler {
    private val themeHolder = lazy { ThemeManager.getInstance() }
    fun getTheme(): ThemeManager = this.themeHolder.value

    fun applyTint(view: UCImageView) {
        view.setColorFilter(
            getTheme().getColorPalette().dividerColor,
            android.graphics.PorterDuff.Mode.SRC_IN
        )
    }
}
