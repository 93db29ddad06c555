/*
 * Wraps a deeplink's uri and intent with a state flag; resetState sets the state back to initial
 * and returns the same instance, so calls can be chained.
 */
package com.priravik.priravik.struct

import android.content.Intent
import android.net.Uri

data class OrderDeeplink (
        var uri: Uri? = null,
        var intent: Intent? = null,
        var state: DeeplinkState? = null
) {

    /**
     * False when state is null or HandledState.
     */
    val isInitialState: Boolean
        get() = state == DeeplinkState.InitialState

    fun resetState(): OrderDeeplink {
        state = DeeplinkState.InitialState

        return this
    }

    sealed class DeeplinkState {
        object InitialState : DeeplinkState()
        object HandledState : DeeplinkState()
    }
}
