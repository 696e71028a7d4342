/*
 * Loads the drawable a subclass names and tints it with the theme palette's divider color.
 */
package app.icons

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import app.theme.ColorPalette
import app.theme.ThemeManager

abstract class TintedIcon {
    /**
     * Read from the ThemeManager singleton on first access, then reused by this instance.
     */
    val palette: ColorPalette by lazy { ThemeManager.getInstance().getColorPalette() }

    abstract fun getIconRes(): Int

    fun createDrawable(context: Context): Drawable? {
        val drawable = AppCompatResources.getDrawable(context, getIconRes())
        // SRC_IN keeps the icon's shape and paints it in the divider color. A null drawable skips
        // tinting and is returned as null.
        drawable?.apply { colorFilter = PorterDuffColorFilter(palette.dividerColor, PorterDuff.Mode.SRC_IN) }
        return drawable
    }
}
