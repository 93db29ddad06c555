/*
 * Coroutine exception handler that sends false to false to the view model's cancel dialog event
 * through n whenever an uncaught exception reaches it. The thrown exception's type and message are
 * not used.
 */
package com.priravik.priravik.feature.trip

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class FailureResultHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: TripViewModel
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        viewModel.getCancelDialogEvent().n(false to false)
    }
}
