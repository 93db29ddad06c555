package com.priravik.priravik.feature.core

import android.content.Context
import pw.CoroutineScope

/**
 * A host that presenters attach to. hostContext may return null.
 */
interface BaseView: BaseFragmentKt, CoroutineScope {
    fun isActive(): Boolean

    fun hostContext(): Context?
}
