/*
 * Coroutine exception handler that hands every uncaught coroutine exception, with the context it
 * failed in, to the owning activity's handleCoroutineError.
 */
package com.priravik.priravik.feature.core

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ActivityExceptionHandler(private val activity: FeatureBaseActivity):
    AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        activity.handleCoroutineError(context, exception)
    }
}
