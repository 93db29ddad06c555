package com.priravik.priravik.feature.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * A host that presenters attach to. getHostContext may return null.
 */
interface BaseView: BaseFragmentKt, CoroutineScope {
    override fun isAliveForUi(): Boolean

    override fun getHostContext(): Context?
}
