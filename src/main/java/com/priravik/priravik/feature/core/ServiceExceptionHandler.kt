/*
 * Coroutine exception handler for DefaultDialogAnalytics that forwards each uncaught exception to
 * the service's handleError, without passing the failing context.
 */
package com.priravik.priravik.feature.core

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ServiceExceptionHandler(private val service: DefaultDialogAnalytics):
    AbstractCoroutineContextElement(
        CoroutineExceptionHandler.Key
    ), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        this.service.handleError(exception)
    }
}
