/*
 * Coroutine exception handler that, on any uncaught coroutine failure, sets the service
 * presenter's value to false without looking at the exception.
 */
package com.priravik.priravik.feature.services.tracking

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ResetRunningExceptionHandler(
    private val service: TrackingService,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        service.presenter.set(false)
    }
}
