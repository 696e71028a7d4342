/*
 * Activity extensions for screen orientation, for launching intents without crashing, and for
 * Firebase cloud messaging. toggleNotifications reads the stored notification preference and first
 * fetches the messaging token. Only after that fetch succeeds does it subscribe to or unsubscribe
 * from the configured topic. If that call fails, the opposite value is written back to the
 * preference. Failures are logged through JPLog with Crashlytics, and cancellations are logged
 * only as info.
 */
package app.helpers

import android.content.Intent
import android.content.pm.ActivityInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R

fun AppCompatActivity.lockPortrait() {
    // This forces portrait whatever the sensor or the user's rotation setting says, and it can
    // recreate an activity that is currently in landscape.
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}

/**
 * Fetches the Firebase cloud messaging token and logs it.
 * The callback is executed once the token was fetched successfully.
 */
fun AppCompatActivity.renewFirebaseCloudMessagingToken(callback: (() -> Unit)? = null) {
    // The token task completes asynchronously. Of the three listeners only the success one invokes
    // callback, so after a cancelled or failed fetch the callback never runs.
    FirebaseMessaging.getInstance().token
        .addOnSuccessListener { token: String ->
            JPLog.logInfo(simpleClassName, "FCM token: $token")

            // callback runs only after the token has been logged.
            callback?.invoke()
        }
        .addOnCanceledListener {
            // cancelled
            JPLog.logInfo(simpleClassName, "the getToken() task was canceled")
        }
        .addOnFailureListener { exception: Exception ->
            // task failed with an exception
            JPLog.logException(Firebase.crashlytics, simpleClassName, exception, "FCM getTask failed to get token")
        }
}

/**
 * Any exception from startActivity, such as no activity handling the intent, is logged and
 * swallowed, so the call returns Unit in every case.
 */
fun AppCompatActivity.startActivitySafely(intent: Intent): Unit =
    try {
        startActivity(intent)
    } catch (e: Exception) {
        JPLog.logException(Firebase.crashlytics, simpleClassName, e)
    }

/**
 * Subscribes to or unsubscribes from the Firebase cloud messaging topic,
 * depending on the stored notification preference
 */
fun AppCompatActivity.toggleNotifications() {
    val crashlytics = Firebase.crashlytics
    val preferences = PreferenceManager.getDefaultSharedPreferences(this)
    val prefsNotificationKey = getString(R.string.sharedpreferences_notification_key)
    val notificationTopic = getString(R.string.firebase_cloud_messages_topic)
    // A missing key counts as enabled, so notifications are on by default.
    val enabled = preferences.getBoolean(prefsNotificationKey, true)

    if (enabled) {
        // The subscription starts inside the token callback, so a failed or cancelled token fetch
        // leaves the topic state unchanged.
        renewFirebaseCloudMessagingToken {
            // If subscribing fails, the failure listener stores !enabled, which is false here, so
            // the preference stops claiming notifications are on.
            FirebaseMessaging.getInstance().subscribeToTopic(notificationTopic)
                .addOnSuccessListener {
                    JPLog.logInfo(simpleClassName, "subscribed successfully to $notificationTopic")
                }
                .addOnCanceledListener {
                    JPLog.logInfo(simpleClassName, "the subscribe to $notificationTopic task was canceled")
                }
                .addOnFailureListener { exception ->
                    JPLog.logException(
                        crashlytics,
                        simpleClassName,
                        exception,
                        "subscribing to $notificationTopic failed"
                    )

                    // Reset shared preference
                    preferences.edit().putBoolean(prefsNotificationKey, !enabled).apply()
                }
        }
    } else {
        renewFirebaseCloudMessagingToken {
            // If unsubscribing fails, the failure listener stores true, so the preference again
            // shows notifications as on.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(notificationTopic)
                .addOnSuccessListener {
                    JPLog.logInfo(simpleClassName, "unsubscribed successfully from $notificationTopic")
                }
                .addOnCanceledListener {
                    JPLog.logInfo(simpleClassName, "the unsubscribe from $notificationTopic task was canceled")
                }
                .addOnFailureListener { exception ->
                    JPLog.logException(
                        crashlytics,
                        simpleClassName,
                        exception,
                        "unsubscribing from $notificationTopic failed"
                    )

                    // Reset shared preference
                    preferences.edit().putBoolean(prefsNotificationKey, !enabled).apply()
                }
        }

    }
}

inline fun AppCompatActivity.setLandscape(landscape: Boolean = false) {
    // true gives FULL_USER, which allows all four orientations unless the user has locked
    // rotation. false, the default, gives USER, which follows the user's rotation preference.
    requestedOrientation = if (landscape) {
        ActivityInfo.SCREEN_ORIENTATION_FULL_USER
    } else {
        ActivityInfo.SCREEN_ORIENTATION_USER
    }
}
