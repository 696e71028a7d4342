/*
 * Central styling entry point for consent UI views. initialize builds a single shared instance
 * from customization settings, combining a ColorPalette, Fonts, ToggleColors and optional text
 * styles, and getInstance reads it back. Each apply method either sets a palette colour directly
 * or forwards the view to a styler or to the toggle colours. initialize must run before
 * getInstance, and reset clears the instance so that the next initialize builds a new one.
 */
package app.theme

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.ProgressBar
import app.consent3.FontSettings
import app.consent3.TextStyles
import com.google.android.material.tabs.TabLayout
import com.usercentrics.sdk.ui.components.UCImageView
import com.usercentrics.sdk.ui.components.UCTextView
import com.usercentrics.sdk.ui.components.UCToggle
import customization.ColorScheme
import customization.CustomizationSettings
import ui.theme.ButtonStyler
import ui.theme.ImageStyler
import ui.theme.TextStyleApplier
import ui.theme.TextStyler

class ThemeManager(
    private val colorPalette: ColorPalette,
    private val fonts: Fonts,
    private val toggleTheme: ToggleColors,
    private val textStyles: TextStyles?,
    uiSize: Int
) : TextStyler {

    fun getColorPalette(): ColorPalette { return colorPalette }
    fun getFonts(): Fonts { return fonts }
    fun getTextStyles(): TextStyles? { return textStyles }

    /**
     * One text styler serves both the TextStyler overrides and the text apply methods below.
     */
    private val textViewStyler = TextStyleApplier()
    private val imageStyler = ImageStyler()
    private val layoutStyler = ButtonStyler()

    override fun styleBody(view: UCTextView, isBold: Boolean, isPrimary: Boolean, isHighlighted: Boolean) {
        textViewStyler.styleBody(view, isBold, isPrimary, isHighlighted)
    }

    override fun styleSmall(view: UCTextView, isUnderlined: Boolean, isBold: Boolean, isMuted: Boolean, isHighlighted: Boolean) {
        textViewStyler.styleSmall(view, isUnderlined, isBold, isMuted, isHighlighted)
    }

    fun applyToggleColors(view: UCToggle) {
        toggleTheme.applyToggleColors(view)
    }

    fun applyButtonStyle(view: com.usercentrics.sdk.ui.components.UCButton, customization: ColorScheme) {
        layoutStyler.apply(view, customization)
    }

    fun applyImageStyle(view: UCImageView) {
        imageStyler.applyTint(view)
    }

    /**
     * The progress spinner is tinted with the primary text colour, and SRC_IN keeps the drawable's
     * shape while replacing its colour. Nothing is set when the bar has no indeterminate drawable.
     */
    fun applyProgressColor(view: ProgressBar) {
        view.indeterminateDrawable?.colorFilter =
            PorterDuffColorFilter(colorPalette.primaryTextColor, PorterDuff.Mode.SRC_IN)
    }

    fun applyHeaderStyle(view: UCTextView) {
        textViewStyler.styleTitle(view)
    }

    fun applyDescriptionStyle(view: UCTextView) {
        textViewStyler.styleBold(view)
    }

    fun applyLinkStyle(view: UCTextView) {
        textViewStyler.styleTab(view)
    }

    /**
     * The selected-tab indicator takes the header text colour from the palette.
     */
    fun applyTabColor(view: TabLayout) {
        view.setSelectedTabIndicatorColor(colorPalette.headerTextColor)
    }

    fun applyTitleStyle(view: UCTextView) {
        textViewStyler.styleLink(view)
    }

    fun applySubtitleStyle(view: UCTextView) {
        textViewStyler.styleCaption(view)
    }

    fun applyFooterStyle(view: UCTextView) {
        textViewStyler.styleTypeface(view)
    }

    companion object {
        private var instance: ThemeManager? = null

        /**
         * The !! throws NullPointerException when this is called before initialize or after reset.
         */
        fun getInstance(): ThemeManager {
            return instance!!
        }

        /**
         * Later calls are ignored while an instance exists, so new settings only take effect after
         * reset. Colours are read from the customization twice, once for the palette and once for
         * the toggle colours.
         */
        fun initialize(customization: CustomizationSettings, fontSettings: FontSettings?, textStyles: TextStyles?) {
            if (instance != null) {
                return
            }
            instance = ThemeManager(
                ColorPalette(customization.colors()),
                Fonts.create(customization.font(), fontSettings),
                ToggleColors.create(customization.colors().toggleColors()),
                textStyles,
                customization.uiSize()
            )
        }

        fun reset() {
            instance = null
        }
    }
}
