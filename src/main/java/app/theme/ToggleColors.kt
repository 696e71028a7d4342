/*
 * Builds state-dependent tint lists for a UCToggle's track and thumb from six configured colours.
 * create converts customization button colours to ints, and applyToggleColors pairs four fixed
 * enabled and checked state combinations with the matching colours.
 */
package app.theme

import android.content.res.ColorStateList
import colors.ColorConverter
import com.usercentrics.sdk.ui.components.UCToggle
import customization.ButtonColors

class ToggleColors(
    private val checkedTrackColor: Int,
    private val uncheckedTrackColor: Int,
    private val disabledTrackColor: Int,
    private val checkedThumbColor: Int,
    private val uncheckedThumbColor: Int,
    private val disabledThumbColor: Int
) {

    fun applyToggleColors(view: UCToggle) {
        // The states array and both colour arrays are parallel: index i of each colour array is
        // the tint for states[i]. Reordering one array without the others swaps colours between
        // states.
        val states = arrayOf(
            disabledUncheckedState,
            disabledCheckedState,
            enabledCheckedState,
            enabledUncheckedState
        )

        // Both disabled entries share one colour, so a disabled toggle looks the same whether it
        // is checked or not. For example, an enabled, checked toggle matches index 2 and gets
        // checkedTrackColor.
        val trackColors = intArrayOf(
            disabledTrackColor,
            disabledTrackColor,
            checkedTrackColor,
            uncheckedTrackColor
        )

        val thumbColors = intArrayOf(
            disabledThumbColor,
            disabledThumbColor,
            checkedThumbColor,
            uncheckedThumbColor
        )

        view.trackTintList = ColorStateList(states, trackColors)
        view.thumbTintList = ColorStateList(states, thumbColors)
        // A null background removes any background drawable from the toggle.
        view.setBackground(null)
    }

    companion object {
        /**
         * A negated attribute id means that state must be absent, so this set matches toggles that
         * are neither enabled nor checked.
         */
        val disabledUncheckedState = intArrayOf(
            -android.R.attr.state_enabled,
            -android.R.attr.state_checked
        )

        val disabledCheckedState = intArrayOf(
            -android.R.attr.state_enabled,
            android.R.attr.state_checked
        )

        val enabledCheckedState = intArrayOf(
            android.R.attr.state_enabled,
            android.R.attr.state_checked
        )

        val enabledUncheckedState = intArrayOf(
            android.R.attr.state_enabled,
            -android.R.attr.state_checked
        )

        fun create(toggleCustomizationColor: ButtonColors): ToggleColors {
            return ToggleColors(
                checkedTrackColor = ColorConverter.toInt(toggleCustomizationColor.checkedTrackColor()),
                uncheckedTrackColor = ColorConverter.toInt(toggleCustomizationColor.uncheckedTrackColor()),
                disabledTrackColor = ColorConverter.toInt(toggleCustomizationColor.disabledTrackColor()),
                checkedThumbColor = ColorConverter.toInt(toggleCustomizationColor.checkedThumbColor()),
                uncheckedThumbColor = ColorConverter.toInt(toggleCustomizationColor.uncheckedThumbColor()),
                disabledThumbColor = ColorConverter.toInt(toggleCustomizationColor.disabledThumbColor())
            )
        }
    }
}
