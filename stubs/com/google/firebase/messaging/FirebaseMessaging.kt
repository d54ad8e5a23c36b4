// Stand-in for Firebase Cloud Messaging: no push service here, topic subscriptions are only recorded.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging private constructor() {
    private val subscribed = LinkedHashSet<String>()
    val topics: Set<String> get() = synchronized(subscribed) { subscribed.toSet() }

    fun subscribeToTopic(topic: String): Task<Void> {
        synchronized(subscribed) { subscribed += topic }
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()
        @JvmStatic
        fun getInstance() = instance
    }
}
