/*
 * Suspending wrappers that start an alpha animation on a view and resume the caller from the
 * animator's end action. The coroutine therefore continues only after the fade has finished.
 */
package app.helpers

import android.view.View
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The fade starts from the view's current alpha, so a view already at 1 still waits the full
 * duration.
 */
suspend fun fadeIn(view: View, duration: Long = 200) {
    suspendCoroutine<Unit> { continuation ->
        view.animate()
            .alpha(1f)
            .setDuration(duration)
            .withEndAction {
                continuation.resume(Unit)
            }
    }
}

/**
 * With the default of 200, the caller resumes about 200 ms later, with the view at alpha 0.
 */
suspend fun fadeOut(view: View, duration: Long = 200) {
    suspendCoroutine<Unit> { continuation ->
        view.animate()
            .alpha(0f)
            .setDuration(duration)
            .withEndAction {
                continuation.resume(Unit)
            }
    }
}
