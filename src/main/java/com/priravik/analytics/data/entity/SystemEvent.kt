package com.priravik.analytics.data.entity

/**
 * Events the analytics client handles itself instead of storing them.
 */
sealed class SystemEvent(val name: String) {
    data object StartSession : SystemEvent("startSession")
}
