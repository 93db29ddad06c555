/*
 * Coroutine exception handler that passes any uncaught coroutine exception to logSevereError,
 * called with the tracking service as its receiver; the context argument is not used.
 */
package com.priravik.priravik.feature.services.tracking

import app.logging3.logSevereError
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LoggingExceptionHandler(
    private val service: TrackingService,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        service.logSevereError(exception)
    }
}
