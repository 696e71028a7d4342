/*
 * Builds and styles Material snackbars. makeSnackbar creates one that lets long text wrap, style
 * recolors it, pads its action and sets the message's text appearance, and showSnackbar shows a
 * plain long one. style finds the inner views by the library's ids and skips any view that is
 * missing, so it never throws on a custom layout.
 */
package app.helpers

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.google.android.material.snackbar.Snackbar
import dk.jyllandsposten.finans.R
import kotlin.math.roundToInt

/**
 * backgroundColor is applied only to the action button. The snackbar itself always gets
 * status_message_background_color.
 */
fun Snackbar.style(
    backgroundColor: Int = ContextCompat.getColor(this.view.context, R.color.colorPrimary)
): Snackbar {
    // Action text is always white, whatever background color is passed.
    setActionTextColor(
        ContextCompat.getColor(
            this.view.context,
            R.color.whiteNoAlpha
        )
    )
    this.view.setBackgroundColor(
        ContextCompat.getColor(
            this.view.context,
            R.color.status_message_background_color
        )
    )

    val buttonView = view.findViewById<Button>(R.id.snackbar_action)
    buttonView?.let {
        buttonView.setBackgroundColor(backgroundColor)
        // Horizontal padding of 10dp around the action button
        val spacingDp = (10 * this.context.resources.displayMetrics.density).roundToInt()
        // Only the horizontal padding is set. Top and bottom padding become zero.
        buttonView.setPadding(spacingDp, 0, spacingDp, 0)
    }

    val textView = view.findViewById<TextView>(R.id.snackbar_text)
    textView?.let {
        TextViewCompat.setTextAppearance(
            textView,
            R.style.ArticleText
        )
        // Set after the text appearance so the style cannot override it.
        textView.maxLines = 6
    }

    return this
}

fun View.makeSnackbar(message: String, duration: Int): Snackbar {
    val snackbar = Snackbar.make(this, message, duration)
    // Lets long messages wrap onto several lines.
    snackbar.view.findViewById<TextView>(R.id.snackbar_text)?.setSingleLine(false)

    return snackbar
}

/**
 * Shown without style, so this snackbar keeps the library's default colors and text appearance.
 */
fun View.showSnackbar(text: String, actionLabel: String? = null) {
    // Duration is always LENGTH_LONG.
    makeSnackbar(text, Snackbar.LENGTH_LONG)
        .show()
}
