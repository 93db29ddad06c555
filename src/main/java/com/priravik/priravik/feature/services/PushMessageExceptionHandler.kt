/*
 * Coroutine exception handler that prints the stack trace of any uncaught exception; PushService
 * installs it under the CoroutineExceptionHandler key.
 */
package com.priravik.priravik.feature.services

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class PushMessageExceptionHandler constructor(context: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(context), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) = exception.printStackTrace()
}
