/*
 * Resolves and applies section accent colors. Both functions are gated by the use_section_colors
 * boolean resource: when it is false, the primary color is returned and dividers are left
 * untouched.
 */
package app.helpers

import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import androidx.core.content.ContextCompat
import dk.jp.android.app.JpApplication
import dk.jyllandsposten.finans.R

class SectionColors {

    companion object SectionColors {

        /**
         * Falls back to colorPrimary when the flag is off, when webColor is null, or when
         * toColorOrNull yields null.
         */
        fun resolveSectionColor(webColor: String?): Int {
            val context = JpApplication.getInstance().applicationContext
            val shouldUseSectionColors = context.resources.getBoolean(R.bool.use_section_colors)
            var color = ContextCompat.getColor(context, R.color.colorPrimary)

            if (shouldUseSectionColors && webColor != null) {
                webColor.toColorOrNull()?.let {
                    color = it
                }
            }
            return color
        }

        /**
         * Update the background color of this divider
         */
        fun applyDividerColor(res: Resources, divider: View, color: Int) {
            if (res.getBoolean(R.bool.use_section_colors)) {
                // SRC mode replaces the drawable's pixels with color, so the divider shows a solid
                // color whatever its drawable's own color is. divider.background must be non-null
                // here.
                divider.background.colorFilter =
                    PorterDuffColorFilter(color, PorterDuff.Mode.SRC)
                // Asks the view to lay out again after its background filter changes.
                divider.requestLayout()
            }
        }
    }
}
