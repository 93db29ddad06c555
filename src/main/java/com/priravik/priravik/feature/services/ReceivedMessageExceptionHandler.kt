/*
 * Coroutine exception handler that prints the stack trace of any uncaught exception; PushService
 * uses it when showing notifications.
 */
package com.priravik.priravik.feature.services

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ReceivedMessageExceptionHandler constructor(context: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(context), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) = exception.printStackTrace()
}
