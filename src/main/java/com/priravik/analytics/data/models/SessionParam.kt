/*
 * Models a session attribute as one subclass per kind, each wrapping a single value, with toString
 * printing the kind and its value in brackets.
 */
package com.priravik.analytics.data.models

/**
 * Being sealed makes the when in toString exhaustive without an else branch, so a new subclass
 * must get its own case there.
 */
sealed class SessionParam {

    class IdLogin(val value: Int) : SessionParam()
    class IdBase(val value: Int) : SessionParam()
    class Udid(val value: String) : SessionParam()
    class Locale(val value: String) : SessionParam()
    class Location(val value: android.location.Location?) : SessionParam()
    class ScreenName(val value: String) : SessionParam()

    override fun toString(): String {
        return when (this) {
            is IdLogin -> "IdLogin [${this.value}]"
            is IdBase -> "IdBase [${this.value}]"
            is Udid -> "Udid [${this.value}]"
            is Locale -> "Locale [${this.value}]"
            is Location -> "Location [${this.value?.latitude} ${this.value?.longitude}]"
            is ScreenName -> "ScreenName [${this.value}]"
        }
    }

}
