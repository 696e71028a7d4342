/*
 * Extension functions that load remote images into ImageViews with Glide, set visibility by
 * outcome and log exceptions to Crashlytics through JPLog. loadImage adds a placeholder, optional
 * scale-type matching and a width override. It may schedule one reload after an out-of-memory
 * failure or an aspect-ratio mismatch. loadImageUrl converts the URL to https, honours the
 * image-loading switch and routes to loadImageWithoutPlaceholder. Requests bind to the hosting
 * activity when one is found, otherwise to the view.
 */
package app.helpers

import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import app.config.AuthConstants
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R

/**
 * Loads imageUrl into this view and hides it when the URL normalizes to null. retryOnFailure also
 * marks the first attempt: every reload passes false, so at most one reload follows.
 */
fun ImageView.loadImage(
    imageUrl: String?,
    matchViewScaleType: Boolean = true,
    placeholderRes: Int = R.drawable.image_placeholder_default,
    retryOnFailure: Boolean = true
) {
    val usefulUrl = imageUrl?.normalizeUrlString()
    if (usefulUrl == null) {
        visibility = View.GONE
        return
    }

    // Eat away crashes from GLide
    try {
        val placeholderDrawable =
            ResourcesCompat.getDrawable(resources, placeholderRes, context.theme)

        getGlideRequestManager(this)
        .load(usefulUrl)
            .applyScaleType(matchViewScaleType, scaleType)
            .placeholder(placeholderDrawable)
            .override(width.takeIf { it > 0 } ?: Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // With no exception there is nothing to inspect, and returning false lets
                    // Glide report the failure to the view as usual.
                    e ?: return false
                    // No reload can be scheduled without an activity's main looper.
                    val looper = this@loadImage.context.findActivity()?.mainLooper ?: return false
                    val outOfMemoryError = e.rootCauses.firstOrNull { it is OutOfMemoryError }
                    when {
                        // Only the first attempt retries. The reload passes false, so a second
                        // out-of-memory failure falls through to false.
                        outOfMemoryError != null && retryOnFailure -> {
                            val crashlytics = Firebase.crashlytics
                            JPLog.logInfo("ImageView.load", "we got the OutOfMemoryError retrying, see the exception")
                            crashlytics.log("we got the OutOfMemoryError retrying, see the exception")
                            JPLog.logException(crashlytics, "ImageView.load", e)
                            Handler(looper)
                                .postDelayed({
                                    loadImage(usefulUrl,
                                        matchViewScaleType,
                                        placeholderRes,
                                        false)
                                }, 200)
                            // True tells Glide the failure is handled, so the target keeps its
                            // placeholder until the reload 200 ms later.
                            return true
                        }
                    }
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    var delayed = false
                    this@loadImage.context.findActivity()
                        ?.mainLooper
                        ?.let { looper ->
                            if (retryOnFailure) {
                                // The ratio is height over width. An 800x400 image gives 0.5,
                                // which matches a 1080x540 target. A 1080x1080 target gives 1.0
                                // and schedules a reload 50 ms later with retryOnFailure false.
                                val ratio = resource?.let {
                                    it.intrinsicHeight / it.intrinsicWidth.toDouble()
                                }
                                // Reload once the target's aspect ratio differs from the image's
                                target?.getSize { width, height ->
                                    if (ratio != height.toDouble() / width) {
                                        Handler(looper).postDelayed({
                                            loadImage(
                                                usefulUrl,
                                                matchViewScaleType,
                                                placeholderRes,
                                                false
                                            )
                                        }, 50)
                                        // A true result makes Glide skip setting this resource on
                                        // the view, leaving the reload to supply it.
                                        delayed = true
                                    }
                                }
                            }
                        }
                    // The view is shown on every success, including when a reload is pending.
                    this@loadImage.visibility = View.VISIBLE
                    return delayed
                }

            })
            .into(this)
    } catch (e: Exception) {
        // Exceptions thrown while building or starting the request are logged and swallowed, and
        // visibility stays as it was.
        JPLog.logException(Firebase.crashlytics, "ImageView.load", e)
    }
}

fun ImageView.loadImageUrl(imageUrl: String?) {
    // When image loading is disabled, the chain stops and the view is left untouched.
    imageUrl
        ?.toHttpsUrl()
        ?.takeIf { AuthConstants.isImageLoadingDisabled.not() }
        ?.apply {
            // Inside apply, this is the https-converted string, while visibility and
            // setImageResource still act on the ImageView. The check compares the unconverted
            // input.
            if (imageUrl == "https://partner.example/commonimg/articlePartnerLogos/partner_logo.png") {
                visibility = View.VISIBLE
                setImageResource(R.drawable.crosspublished_finans)
            } else {
                // Passes the converted string, calling the extension on the outer ImageView.
                loadImageWithoutPlaceholder(this)
            }
        }
}

fun ImageView.loadImageWithoutPlaceholder(imageUrl: String?) {
    val usefulUrl = imageUrl?.normalizeUrlString()
    if (usefulUrl == null) {
        visibility = View.GONE
        return
    }

    // Eat away crashes from GLide
    try {
        // Unlike loadImage, no placeholder, scale type or size override is applied.
        getGlideRequestManager(this)
        .load(usefulUrl)
            .listener(object : RequestListener<Drawable> {

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Failure makes the view visible as well. Returning false in both callbacks
                    // lets Glide update the view as it normally would.
                    this@loadImageWithoutPlaceholder.visibility = View.VISIBLE
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    this@loadImageWithoutPlaceholder.visibility = View.VISIBLE
                    return false
                }
            })
            .into(this)
    } catch (e: Exception) {
        JPLog.logException(Firebase.crashlytics, "ImageView.loadWithoutPlaceholder", e)
    }
}

fun ImageView.loadAnimatedDrawable(drawableRes: Int) {
    // The override of onAnimationEnd posts a restart of the same drawable, so it keeps running.
    val animDrawable: AnimatedVectorDrawableCompat? = AnimatedVectorDrawableCompat.create(context, drawableRes)?.apply {
        registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                post {
                    this@apply.start()
                }
            }
        })
    }

    setImageDrawable(animDrawable)
    // If create returns null because the resource cannot be loaded, the image is cleared and
    // nothing starts. Otherwise the animation starts only if it is not already running.
    if (animDrawable?.isRunning == false) {
        animDrawable.start()
    }
}

fun RequestBuilder<Drawable>.applyScaleType(
    matchViewScaleType: Boolean,
    scaleType: ImageView.ScaleType?
)
    : RequestBuilder<Drawable> {

    // Only CENTER_CROP maps to centerCrop. Any other scale type, or null, gets fitCenter, and
    // false leaves the builder untouched.
    return if (matchViewScaleType) {
        when (scaleType) {
            ImageView.ScaleType.CENTER_CROP -> centerCrop()
            else -> fitCenter()
        }
    } else this
}

fun getGlideRequestManager(view: ImageView): RequestManager {
    // Binding to the activity ties the request to that activity's lifecycle. The view-based
    // manager is the fallback when no activity is found.
    return view.context.findActivity()
        ?.let { Glide.with(it) }
        ?: Glide.with(view)
}
