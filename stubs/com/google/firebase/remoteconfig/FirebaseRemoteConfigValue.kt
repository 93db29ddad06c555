// Stand-in for the cloud vendor's remote-config SDK class FirebaseRemoteConfigValue (no registry
// serves that SDK): one config value, read as text.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigValue(private val text: String) {
    fun asString(): String = text
}
