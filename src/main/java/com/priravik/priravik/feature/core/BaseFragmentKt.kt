package com.priravik.priravik.feature.core

import android.content.Context

/**
 * What a presenter asks of the screen it is attached to: whether it can still show UI and its
 * context.
 */
interface BaseFragmentKt {
    fun isAliveForUi(): Boolean

    fun getHostContext(): Context?
}
