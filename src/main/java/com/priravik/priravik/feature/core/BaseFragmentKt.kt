package com.priravik.priravik.feature.core

import android.content.Context

/**
 * What a presenter asks of the screen it is attached to: whether it can still show UI and its
 * context; and the hook a screen's coroutine failures reach.
 */
interface BaseFragmentKt {
    fun isAliveForUi(): Boolean

    /** The same question under the name the panels ask it. */
    fun isFragmentActive(): Boolean = isAliveForUi()

    fun getHostContext(): Context?

    /** Called with a coroutine failure the screen did not handle (null for a non-Exception). */
    fun onUnhandledException(throwable: Exception?) {}
}
