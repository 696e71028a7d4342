// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging, not served): an
// intent with action com.google.firebase.MESSAGING_EVENT is turned into a RemoteMessage and passed to
// onMessageReceived, and com.google.firebase.messaging.NEW_TOKEN to onNewToken, as FCM delivers them.
// See stubs/README.md.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // Here onMessageReceived runs on the main thread, whereas FCM's service calls it on a
            // background thread.
            ACTION_MESSAGING_EVENT -> onMessageReceived(RemoteMessage(intent.extras ?: android.os.Bundle()))
            ACTION_NEW_TOKEN -> intent.getStringExtra("token")?.let(::onNewToken)
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"
        const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
    }
}
