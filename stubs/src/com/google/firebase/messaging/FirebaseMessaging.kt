// Stand-in for Firebase Cloud Messaging's client (com.google.firebase:firebase-messaging, not served): the
// registration token (made once per process) and the topic subscriptions, kept here as the FCM backend
// would keep them for this device. See stubs/README.md.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID
import java.util.concurrent.Executors

class FirebaseMessaging private constructor() {
    private val executor = Executors.newSingleThreadExecutor()
    private var currentToken: String? = null
    private val topics = linkedSetOf<String>()

    /** The registration token, made on first use. */
    val token: Task<String>
        get() = Tasks.call(executor) {
            // The token is a random UUID made on the device and kept for the process, where FCM
            // issues its token from its servers and may rotate it.
            synchronized(this) { currentToken ?: UUID.randomUUID().toString().also { currentToken = it } }
        }

    fun subscribeToTopic(topic: String): Task<Void> = Tasks.call(executor) {
        synchronized(this) { topics.add(checkTopic(topic)) }
        null
    }

    fun unsubscribeFromTopic(topic: String): Task<Void> = Tasks.call(executor) {
        synchronized(this) { topics.remove(checkTopic(topic)) }
        null
    }

    /** The topics this device is subscribed to. */
    val subscribedTopics: Set<String> get() = synchronized(this) { topics.toSet() }

    private fun checkTopic(topic: String): String {
        require(TOPIC_PATTERN.matches(topic)) { "Invalid topic name: $topic" }
        return topic
    }

    companion object {
        private val TOPIC_PATTERN = Regex("[a-zA-Z0-9-_.~%]{1,900}")
        private val instance = FirebaseMessaging()

        @JvmStatic fun getInstance(): FirebaseMessaging = instance
    }
}
