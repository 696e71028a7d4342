/*
 * Checks what the drawable returned by HtmlImageGetter draws. It starts with a placeholder and
 * then gets a loaded bitmap with the same 16:9 shape, and the bitmap must fill the width of the
 * laid-out TextView. Native graphics mode lets the drawn pixels be read back.
 */
package app.helpers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import dk.jyllandsposten.finans.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Inline images in article text: what the drawable handed to the text draws. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HtmlImageGetterTest {
    @Test
    fun aLoadedImageShapedLikeThePlaceholderIsDrawnInItsPlace() {
        // The view is laid out 320 px wide. The drawable sizes itself from this width.
        val text = TextView(RuntimeEnvironment.getApplication()).apply { layout(0, 0, 320, 100) }
        // The placeholder is 16:9; Glide shows it first, then the loaded 16:9 image.
        val drawable = HtmlImageGetter(text).getDrawable("https://i.x/1.png") as HtmlImageGetter.HtmlImageDrawable
        // Drawable callbacks are called directly, in Glide's order: load started with the
        // placeholder, then the resource ready.
        drawable.onLoadStarted(ResourcesCompat.getDrawable(text.resources, R.drawable.image_placeholder_default, null))
        // The bitmap is 160×90 and filled with red. A null transition means it is shown at once.
        drawable.onResourceReady(Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }, null)
        val screen = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888)
        drawable.draw(Canvas(screen))
        // The bitmap is scaled to the view width, 320, so its height becomes 320 × 90 / 160 = 180.
        // The center pixel, at (160, 90), must then be red.
        assertEquals(listOf(320, 180, Color.RED), listOf(drawable.bounds.width(), drawable.bounds.height(), screen.getPixel(160, 90)))
    }
}
