/*
 * Gives a view a random RGB background at the given alpha (0–255) and returns the view for
 * chaining.
 */
package app.articleContent.holders

import android.graphics.Color
import android.view.View
import java.util.Random

// region ViewHolder background extension
fun View.setRandomBackground(alpha: Int): View {
    val rnd = Random()
    setBackgroundColor(
        Color.argb(
            alpha,
            rnd.nextInt(256),
            rnd.nextInt(256),
            rnd.nextInt(256)
        )
    )
    return this
}
// endregion
