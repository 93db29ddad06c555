/*
 * Callback for changes to an enabled flag and for dismissal.
 */
package com.priravik.priravik.feature.main

interface StateListener {
    fun onEnabledChanged(isEnabled: Boolean)
    fun onDismissed()
}
