/*
 * Styles a button from the shared theme and a color scheme. It sets plain-case text, the bold
 * themed font at medium size and the scheme's primary and secondary colors, plus the text color
 * when the scheme value converts.
 */
package ui.theme

import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import colors.ColorConverter
import com.usercentrics.sdk.ui.components.UCButton
import customization.ColorScheme
import app.theme.ThemeManager

class ButtonStyler {

    /**
     * The theme is looked up on first use and then reused by this styler.
     */
    private val themeHolder = lazy { ThemeManager.getInstance() }
    fun getTheme(): ThemeManager = this.themeHolder.value

    fun apply(view: UCButton, customization: ColorScheme) {
        resetButtonText(view)
        view.getUcButtonText().setTypeface(getTheme().getFonts().getFont(), Typeface.BOLD)
        view.getUcButtonText().setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            getTheme().getFonts().getSizes().getMediumSize()
        )
        view.applyColors(customization.primaryColor, customization.secondaryColor)
        // If the text color does not convert, the button keeps its current text color.
        ColorConverter.toColorInt(customization.textColor)?.let {
            view.getUcButtonText().setTextColor(it)
        }
    }

    fun resetButtonText(view: UCButton) {
        view.getUcButtonText().isAllCaps = false
        // letterSpacing exists only from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.getUcButtonText().letterSpacing = 0f
        }
    }
}
