/*
 * Applies the shared theme's font, sizes and colors to text views for title, body, small, tab,
 * link and caption roles. The theme and its color palette are looked up lazily on first use. The
 * palette object read then is kept for the instance's lifetime. Most styles also assign the paint
 * flags outright, which clears any underline or strike-through set earlier.
 */
package ui.theme

import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import com.usercentrics.sdk.ui.components.UCTextView
import app.theme.ColorPalette
import app.theme.ThemeManager

class TextStyleApplier : TextStyler {
    private val themeHolder = lazy { ThemeManager.getInstance() }
    /**
     * Reading the palette goes through getTheme, so the first color access also initializes the
     * theme.
     */
    private val colorsHolder = lazy { getTheme().getColorPalette() }

    fun getTheme(): ThemeManager = this.themeHolder.value

    fun getColors(): ColorPalette = this.colorsHolder.value

    fun styleTitle(view: UCTextView) {
        view.setTypeface(getTheme().getFonts().getFont(), Typeface.BOLD)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTheme().getFonts().getSizes().getMediumSize())
        view.setTextColor(getColors().linkColor)
        view.paintFlags = Paint.ANTI_ALIAS_FLAG
    }

    override fun styleBody(
        view: UCTextView,
        isBold: Boolean,
        isPrimary: Boolean,
        isHighlighted: Boolean
    ) {
        if (isBold) {
            view.setTypeface(getTheme().getFonts().getFont(), Typeface.BOLD)
        } else {
            view.setTypeface(getTheme().getFonts().getFont())
        }
        // Highlight wins over primary: with both true the text gets accentColor, and with neither
        // it gets linkColor.
        val color: Int = if (isHighlighted) {
            getColors().accentColor
        } else if (isPrimary) {
            getColors().primaryTextColor
        } else {
            getColors().linkColor
        }
        // Links inside the text always use the accent color, whatever the flags.
        view.setLinkTextColor(getColors().accentColor)
        view.setTextColor(color)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTheme().getFonts().getSizes().getMediumSize())
        view.paintFlags = Paint.ANTI_ALIAS_FLAG
    }

    override fun styleSmall(
        view: UCTextView,
        isUnderlined: Boolean,
        isBold: Boolean,
        isMuted: Boolean,
        isHighlighted: Boolean,
    ) {
        if (isBold) {
            view.setTypeface(getTheme().getFonts().getFont(), Typeface.BOLD)
        } else {
            view.setTypeface(getTheme().getFonts().getFont())
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTheme().getFonts().getSizes().getSmallSize())
        // Highlight takes precedence over muted; muted text uses the divider color, and plain text
        // the link color.
        val color: Int = if (isHighlighted) {
            getColors().accentColor
        } else if (isMuted) {
            getColors().dividerColor
        } else {
            getColors().linkColor
        }
        view.setTextColor(color)
        // The flags are replaced, not combined, so other paint flags are dropped; underline is
        // added only when requested.
        view.paintFlags =
            if (isUnderlined) Paint.ANTI_ALIAS_FLAG or Paint.UNDERLINE_TEXT_FLAG else Paint.ANTI_ALIAS_FLAG
    }

    fun styleBold(view: UCTextView) {
        view.setTypeface(getTheme().getFonts().getFont(), Typeface.BOLD)
    }

    fun styleTab(view: UCTextView) {
        // The first matching row wins, so selected tabs get the header text color and the negated
        // attribute covers every unselected state with the link color.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(-android.R.attr.state_selected)
        )
        val colors = intArrayOf(
            getColors().headerTextColor,
            getColors().linkColor
        )
        val colorList = ColorStateList(
            states, colors
        )
        view.isAllCaps = false
        view.gravity = Gravity.CENTER_HORIZONTAL
        view.setTypeface(getTheme().getFonts().getFont())
        view.setTextColor(colorList)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTheme().getFonts().getSizes().getMediumSize())
    }

    /**
     * Links use the divider color at the large size, unlike the other roles.
     */
    fun styleLink(view: UCTextView) {
        view.setTypeface(getTheme().getFonts().getFont())
        view.setTextColor(getColors().dividerColor)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTheme().getFonts().getSizes().getLargeSize())
        view.paintFlags = Paint.ANTI_ALIAS_FLAG
    }

    fun styleCaption(view: UCTextView) {
        view.setTypeface(getTheme().getFonts().getFont(), Typeface.BOLD)
        view.setTextColor(getColors().linkColor)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTheme().getFonts().getSizes().getTinySize())
        view.paintFlags = Paint.ANTI_ALIAS_FLAG
    }

    fun styleTypeface(view: UCTextView) {
        view.setTypeface(getTheme().getFonts().getFont())
    }
}
