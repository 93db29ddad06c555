// Stand-in for the Firebase Cloud Messaging SDK's FirebaseMessagingService (no registry serves
// firebase-messaging). No push server reaches this machine: a test or run delivers a message to the
// app's own service through deliver(), which is what the SDK does when a message arrives.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null

    /** Hands one data message to this service, as the SDK does on arrival. */
    fun deliver(data: Map<String, String>) = onMessageReceived(RemoteMessage(data))
}
