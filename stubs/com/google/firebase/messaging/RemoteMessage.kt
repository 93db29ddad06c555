// Stand-in for the Firebase Cloud Messaging SDK's RemoteMessage (no registry serves firebase-messaging):
// the data payload of one push message.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>)
