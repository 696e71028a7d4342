// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging, not served): a message read
// from the extras FCM delivers with the MESSAGING_EVENT intent — the data pairs, google.ttl,
// google.sent_time and the gcm.notification.* title and body. See stubs/README.md.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {

    class Notification internal constructor(val title: String?, val body: String?)

    /** The data pairs: every extra that is not one of FCM's own keys. */
    val data: Map<String, String> by lazy {
        bundle.keySet()
            .filter { key -> RESERVED_PREFIXES.none { key.startsWith(it) } && key !in RESERVED_KEYS }
            .mapNotNull { key -> bundle.get(key)?.let { key to it.toString() } }
            .toMap()
    }

    /** Time to live in seconds. */
    val ttl: Int get() = bundle.get("google.ttl")?.toString()?.toIntOrNull() ?: 0

    /** When the message was sent, in milliseconds since the epoch, 0 if unknown. */
    val sentTime: Long get() = bundle.get("google.sent_time")?.toString()?.toLongOrNull() ?: 0L

    val notification: Notification?
        get() {
            val title = bundle.getString("gcm.notification.title")
            val body = bundle.getString("gcm.notification.body")
            return if (title == null && body == null) null else Notification(title, body)
        }

    companion object {
        private val RESERVED_PREFIXES = listOf("google.", "gcm.", "gcm.n.")
        private val RESERVED_KEYS = setOf("from", "message_type", "collapse_key")
    }
}
