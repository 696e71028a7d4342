/*
 * Relays two activity lifecycle events to the repository and ignores all others. Each resume
 * passes the resumed activity wrapped in a weak reference, and each pause reports that the app
 * entered the background. The tracker receives events only after it has been registered on the
 * Application.
 */
package app.helpers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.repository.CommonRepositoryContract
import java.lang.ref.WeakReference

/**
 * Forwards activity resume and pause events to the repository
 */
class ActivityLifecycleTracker(
    private val firestoreRepo: CommonRepositoryContract
) :
    Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // nothing
    }

    override fun onActivityStarted(activity: Activity) {
        // nothing
    }

    override fun onActivityResumed(activity: Activity) {
        // The weak reference does not keep the activity from being garbage collected after it is
        // destroyed.
        firestoreRepo.onActivityResumed(WeakReference(activity))
    }

    override fun onActivityPaused(activity: Activity) {
        // This fires on every activity pause, including when one activity hands over to another,
        // not only when the whole app leaves the screen.
        firestoreRepo.onEnteredBackground()
    }

    override fun onActivityStopped(activity: Activity) {
        // nothing
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
       // nothing
    }

    override fun onActivityDestroyed(activity: Activity) {
       // nothing
    }
}
