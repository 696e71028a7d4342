package app.theme

import android.graphics.Typeface
import app.consent3.FontSettings
import customization.FontConfig

/**
 * @param font Represents the main font style for the Usercentrics UI.
 * @param sizes Represents predefined sizes of text in an app.
 */
class Fonts(
    private val font: Typeface = Typeface.DEFAULT,
    private val sizes: FontSizes = FontSizes(),
) {
    /**
     * Derived from font with bold style and created only on first access.
     */
    private val boldFont: Typeface by lazy { Typeface.create(font, Typeface.BOLD) }
    fun getFont(): Typeface { return font }
    fun getSizes(): FontSizes { return sizes }

    companion object {
        /**
         * Sizes come from font.size(), e.g. 14 gives 16/14/12/10; the typeface stays
         * Typeface.DEFAULT.
         */
        fun create(font: FontConfig, fontSettings: FontSettings?): Fonts {
            return Fonts(
                sizes = FontSizes.fromBaseSize(font.size())
            )
        }
    }
}
