/*
 * Color.parseColor throws on a string it cannot parse. toColorInt returns null for null or
 * unparseable input instead, and blend mixes two parsed colours equally.
 */
package colors

import android.graphics.Color
import androidx.core.graphics.ColorUtils

/** Hex colour strings (#RRGGBB / #AARRGGBB) of the consent customization as colour ints. */
object ColorConverter {
    fun toInt(color: String): Int = Color.parseColor(color)

    fun toColorInt(color: String?): Int? = color?.let { runCatching { toInt(it) }.getOrNull() }

    /** The base colour with the blend colour laid over it at half strength. */
    fun blend(base: String, blend: String): Int = ColorUtils.blendARGB(toInt(base), toInt(blend), 0.5f)
}
