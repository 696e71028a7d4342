/*
 * Contract for body and small text styling; every flag defaults to false, so callers pass only the
 * flags they need.
 */
package ui.theme

import com.usercentrics.sdk.ui.components.UCTextView

interface TextStyler {
    fun styleBody(
        view: UCTextView,
        isBold: Boolean = false,
        isPrimary: Boolean = false,
        isHighlighted: Boolean = false,
    )

    fun styleSmall(
        view: UCTextView,
        isUnderlined: Boolean = false,
        isBold: Boolean = false,
        isMuted: Boolean = false,
        isHighlighted: Boolean = false,
    )
}
