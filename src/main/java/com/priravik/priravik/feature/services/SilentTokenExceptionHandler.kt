/*
 * Coroutine exception handler that swallows uncaught exceptions without logging, so push token
 * registration failures leave no trace.
 */
package com.priravik.priravik.feature.services

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SilentTokenExceptionHandler constructor(context: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(context), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) { }
}
