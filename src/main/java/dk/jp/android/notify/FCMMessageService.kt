/*
 * Turns each incoming push message into a high-priority notification that opens the article list
 * and passes the message's id and url entries on as intent extras. The data keys come from string
 * resources. The text falls back from the data payload to the notification body, and the title
 * falls back to the app name. Every step runs inside one try block, so any failure is recorded in
 * Crashlytics and no notification is shown. On each message the legacy channel is removed and the
 * current channel is registered just before notify.
 */
package dk.jp.android.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.helpers.nullIfBlank
import app.helpers.simpleClassName

/**
 * Firebase cloud messaging service to receive Article Notifications.
 */
class FCMMessageService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val crashlytics = Firebase.crashlytics
        try {
            // Extract the data we need
            val messageKey = getString(R.string.firebase_cloud_messages_key_message)
            val idKey = getString(R.string.firebase_cloud_messages_key_id)
            val urlKey = getString(R.string.firebase_cloud_messages_key_url)
            val messageString = remoteMessage.data[messageKey]
            val (idString, urlString) = remoteMessage.data[idKey] to remoteMessage.data[urlKey]

            // Time to live in milliseconds (FireCloud gives seconds)
            val ttl: Long? = try {
                // A ttl of 3600 becomes 3600000, which is handed to setTimeoutAfter below; if
                // reading the ttl fails, the notification gets no timeout.
                remoteMessage.ttl * 1000L
            } catch (exc: Exception) {
                crashlytics.recordException(exc)
                null
            }

            // Extract data from message (with some defaults)
            val messageText = messageString ?: remoteMessage.notification?.body
            crashlytics.apply {
                // The custom keys are set before the notification is built, so any exception
                // recorded later in this call carries the message's id, url and text; null values
                // are stored as empty strings.
                setCustomKey(idKey, idString ?: "")
                setCustomKey(urlKey, urlString ?: "")
                setCustomKey(messageKey, messageText ?: "")
            }
            val messageTitle = remoteMessage.notification?.title?.nullIfBlank() ?: getString(R.string.app_name)

            // Build our notification
            val builder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_logo_simple_notification, 100)
                .setAutoCancel(true)
                .setContentTitle(messageTitle)
                .setStyle(NotificationCompat.BigTextStyle().bigText(messageText))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentText(messageText)
                .setWhen(remoteMessage.sentTime).setShowWhen(remoteMessage.sentTime > 0)
            ttl?.let(builder::setTimeoutAfter)

            // Start article activity
            val messageId = idString?.let {
                // The numeric id serves as both the notification id and the PendingIntent request
                // code. For example, id "42" gives 42, so a later push with the same id replaces
                // that notification. A non-numeric id is recorded and, like a missing id, falls
                // back to the current time truncated to Int.
                try {
                    it.toInt()
                } catch (exc: NumberFormatException) {
                    crashlytics.recordException(exc)
                    null
                }
            } ?: System.currentTimeMillis().toInt()
            val articleIntent = Intent(this, ArticleListActivity::class.java)
            // With CLEAR_TOP, if the article list is already in the task, the activities above it
            // are finished instead of stacking on top of it.
            articleIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            idString?.let {
                articleIntent.putExtra(idKey, it)
            }
            urlString?.let {
                articleIntent.putExtra(urlKey, it)
            }
            // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent that has the
            // same request code; FLAG_IMMUTABLE exists only from API 23, hence the version check.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            builder.setContentIntent(
                PendingIntent.getActivity(this, messageId, articleIntent, flags)
            )

            val notificationManager =  NotificationManagerCompat.from(applicationContext)
            // Drop the old lowercase "notification_channel_common" entry before registering the channel
            @Suppress("DEPRECATION")
            try {
                notificationManager.deleteNotificationChannel("notification_channel_common")
            } catch (exc: Exception) {
                crashlytics.recordException(exc)
            }
            // Notification channels exist only from API 26; creating an existing channel again
            // does not reset settings the user has changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, getString(R.string.notification_channel_common_name), NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    enableVibration(true)
                    lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                }.let(notificationManager::createNotificationChannel)
            }

            // And notify
            notificationManager.notify(messageId, builder.build())
        } catch(exc: Exception){
            crashlytics.recordException(exc)
        }
    }

    /**
     * Called when a new registration token has been issued.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        JPLog.logDebug(simpleClassName, "Got a new Token")
    }

    companion object {
        private const val NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL_COMMON"
    }
}
