/*
 * Coroutine exception handler that reports any uncaught failure by posting the pair true to false
 * on the view model's cancel dialog event. The exception itself is ignored, so every failure
 * produces the same signal.
 */
package com.priravik.priravik.feature.trip

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ErrorResultHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: TripViewModel
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Only the first value differs from the sibling handlers, which post false to false.
        viewModel.getCancelDialogEvent().postValue(true to false)
    }
}
