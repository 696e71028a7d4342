/*
 * Supplies images for HTML text: each image source gets a drawable sized from a placeholder, which
 * Glide then fills asynchronously. getDrawable returns an HtmlImageDrawable that is both the
 * Drawable the text draws and Glide's Target. Placeholder, failure, cleared and loaded images
 * therefore all pass through applyDrawable. Every image is scaled to the text view's current width
 * by calculateSize, and a change of outer bounds reassigns the text so the view lays out again.
 */
package app.helpers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.text.Html
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import dk.jyllandsposten.finans.R
import kotlin.math.roundToInt

class HtmlImageGetter(private val textView: TextView) : Html.ImageGetter {

    // Scales the drawable to the text view's width, keeping its aspect ratio
    private fun calculateSize(drawable: Drawable): Pair<Int, Int> {
        // Example: a 400x200 drawable gives ratio 2.0, so a 1080-wide view yields 1080x540. A view
        // not yet laid out has width 0 and falls back to 1x1.
        val aspectRatio = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight.toFloat()
        val width = textView.width
        val height = (width / aspectRatio).roundToInt()
        return if (width > 0 && height > 0) Pair(width, height) else Pair(1,1)
    }

    override fun getDrawable(source: String): Drawable {
        // The cast throws ClassCastException unless the resource inflates to a LayerDrawable. Its
        // logo layer gets level 100 before it serves as Glide's placeholder.
        val placeholderDrawable =
            ResourcesCompat.getDrawable(textView.resources, R.drawable.image_placeholder_default, textView.context.theme) as LayerDrawable
        placeholderDrawable.findDrawableByLayerId(R.id.logo_simple_white).level =
            100
        val (width, height) = calculateSize(placeholderDrawable)
        // The blank bitmap only gives the returned drawable its first size. draw renders
        // currentDrawable instead, so these pixels never show.
        val bitmapDrawable = HtmlImageDrawable(
            Bitmap.createBitmap(
                textView.resources.displayMetrics,
                width,
                height,
                Bitmap.Config.ARGB_8888
            )
        )

        // The drawable is returned at once, and later Glide callbacks swap what it draws.
        Glide
            .with(textView)
            .asBitmap()
            .load(source)
            .placeholder(placeholderDrawable)
            .into(bitmapDrawable)

        return bitmapDrawable
    }

    inner class HtmlImageDrawable(bitmap: Bitmap) : BitmapDrawable(textView.context.resources, bitmap),
        Target<Bitmap> {

        private var currentDrawable: Drawable? = null

        override fun onStart() {
        }

        override fun onStop() {
        }

        override fun onDestroy() {

        }

        override fun onLoadStarted(drawable: Drawable?) {
            applyDrawable(drawable)
        }

        override fun onLoadFailed(drawable: Drawable?) {
            applyDrawable(drawable)
        }

        override fun onLoadCleared(drawable: Drawable?) {
            applyDrawable(drawable)
        }

        override fun getSize(cb: SizeReadyCallback) {
            // Deferred with post, so the size is computed later on the view's thread rather than
            // during this call.
            textView.post { notifySize(cb) }
        }

        // Reports the current drawable's scaled size, or the view's size when nothing is set yet
        private fun notifySize(cb: SizeReadyCallback) {
            val (width, height) = currentDrawable?.let { calculateSize(it) } ?: (textView.width to textView.height)
            cb.onSizeReady(width, height)
        }

        override fun removeCallback(cb: SizeReadyCallback) {
        }

        override fun getRequest(): Request? = null
        override fun setRequest(request: Request?) {}
        override fun draw(canvas: Canvas) {
            currentDrawable?.draw(canvas)
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // Each success is wrapped fresh, so it replaces the placeholder and gets its own
            // bounds.
            applyDrawable(BitmapDrawable(textView.context.resources, resource))
        }

        private fun applyDrawable(drawable: Drawable?) {
            // Null drawables are ignored, so a failed or cleared load without a fallback keeps
            // showing whatever was applied last.
            if (drawable != null) {
                setCurrentDrawable(drawable)
                updateBounds(drawable)
            }
        }

        private fun setCurrentDrawable(drawable: Drawable?) {
            this.currentDrawable = drawable
        }

        private fun updateBounds(drawable: Drawable) {
            val (width, height) = calculateSize(drawable)

            // Bounds and text are reset only on a size change, so repeated callbacks of the same
            // size cause no relayout.
            if (bounds.right != textView.width || bounds.bottom != height) {
                setBounds(0, 0, textView.width, height)
                // Re-set the text so the view lays out again with the new bounds
                textView.text = textView.text
            }
            val center = (bounds.right / 2f).roundToInt()
            val halfWidth = (width / 2f).roundToInt()

            // Centres the inner drawable in the full-width bounds; at width 1080 both halves
            // are 540, so it spans 0 to 1080. A new drawable gets them even when the size is unchanged.
            drawable.setBounds(center - halfWidth, 0, center + halfWidth, height)
        }
    }
}
