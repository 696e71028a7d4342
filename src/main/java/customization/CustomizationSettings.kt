/*
 * Holds the banner's theme values as hex strings and plain numbers, with a default for each, and
 * the secondary constructor fills them from the settings model. Colours stay strings until a
 * ColorScheme is built, where Color.parseColor converts them. ThemeColors groups the palette and
 * the toggle colours. ButtonStyles holds the optional per-button schemes the secondary constructor
 * builds at once.
 */
package customization

import android.graphics.Color
import com.usercentrics.sdk.ui.color.UsercentricsShadedColor

/** The banner's look: colours, font and UI size. */
class CustomizationSettings(
    private val colors: ThemeColors = ThemeColors(),
    private val font: FontConfig = FontConfig(),
    private val uiSize: Int = 0,
    val logoUrl: String? = null,
    val buttonStyles: ButtonStyles = ButtonStyles(),
) {
    /** From the settings' customization as mapping.SettingsMapper fills it in. */
    constructor(theme: model.ThemeColors, font: model.FontConfig, url: String?, borderRadius: Int) : this(
        ThemeColors(
            text = theme.constant.base,
            surface = theme.link,
            accent = theme.primary.base,
            header = theme.constant.base,
            button = theme.border.background,
            buttonText = theme.border.text,
            toggles = theme.button,
        ),
        FontConfig(font.size.toFloat()),
        logoUrl = url,
        buttonStyles = ButtonStyles(
            acceptAll = theme.border.toScheme(),
            denyAll = theme.card.toScheme(),
            saveSettings = theme.cardAlt.toScheme(),
        ),
    )

    fun colors(): ThemeColors = colors
    fun font(): FontConfig = font
    /**
     * Zero unless a size is given.
     */
    fun uiSize(): Int = uiSize
}

/** Per-button colours; null keeps the theme's. */
class ButtonStyles(
    val acceptAll: ColorScheme? = null,
    val denyAll: ColorScheme? = null,
    val manageSettings: ColorScheme? = null,
    val saveSettings: ColorScheme? = null,
)

/**
 * Parses background and text into the primary and secondary ints and keeps the raw text string as
 * textColor. Color.parseColor throws IllegalArgumentException on a string it cannot parse, so one
 * bad value in the settings fails the whole CustomizationSettings construction.
 */
private fun model.ColorScheme.toScheme() = ColorScheme(Color.parseColor(background), Color.parseColor(text), text)

/**
 * The settings constructor passes an integer size converted to float, so 16 becomes 16.0f. The
 * default is 14.
 */
class FontConfig(private val size: Float = 14F) {
    fun size(): Float = size
}

/** Button colours; the text colour is a hex string or null for the button's own. */
class ColorScheme(val primaryColor: Int, val secondaryColor: Int, val textColor: String?)

/**
 * Track and thumb colours for the checked, unchecked and disabled states, returned by the getters
 * as unparsed hex strings.
 */
class ButtonColors(
    private val checkedTrack: String = "#335B97",
    private val uncheckedTrack: String = "#9E9E9E",
    private val disabledTrack: String = "#E0E0E0",
    private val checkedThumb: String = "#FFFFFF",
    private val uncheckedThumb: String = "#FFFFFF",
    private val disabledThumb: String = "#F5F5F5",
) {
    fun checkedTrackColor() = checkedTrack
    fun uncheckedTrackColor() = uncheckedTrack
    fun disabledTrackColor() = disabledTrack
    fun checkedThumbColor() = checkedThumb
    fun uncheckedThumbColor() = uncheckedThumb
    fun disabledThumbColor() = disabledThumb
}

/**
 * Every getter returns a stored string, except the scheme getters, which build a new ColorScheme
 * on each call.
 */
class ThemeColors(
    private val text: String = "#303030",
    private val surface: String = "#FFFFFF",
    private val accent: String = "#0045A5",
    private val header: String = "#303030",
    private val button: String = "#0045A5",
    private val buttonText: String = "#FFFFFF",
    private val toggles: ButtonColors = ButtonColors(),
) {
    /**
     * Both shade sets start from the text colour and share the two middle greys; only the last
     * shade differs.
     */
    fun backgroundShades() = UsercentricsShadedColor(text, "#595959", "#D6D6D6", "#FAFAFA")
    fun surfaceShades() = UsercentricsShadedColor(text, "#595959", "#D6D6D6", "#757575")
    fun surfaceColor() = surface
    fun accentColor() = accent
    fun headerTextColor() = header
    fun focusBaseColor() = surface
    fun focusBlendColor() = accent
    /**
     * Fixed platform greys and no text colour, so the button keeps its own text colour.
     */
    fun disabledScheme() = ColorScheme(Color.LTGRAY, Color.GRAY, null)
    /**
     * Parses the button and button text colours on each call, keeping the raw text string; a bad
     * hex string throws here.
     */
    fun surfaceScheme() = ColorScheme(Color.parseColor(button), Color.parseColor(buttonText), buttonText)
    /**
     * A fixed grey background, Color.GRAY as secondary and the theme's text string as the text
     * colour.
     */
    fun dividerScheme() = ColorScheme(Color.parseColor("#D6D6D6"), Color.GRAY, text)
    fun toggleColors() = toggles

}
