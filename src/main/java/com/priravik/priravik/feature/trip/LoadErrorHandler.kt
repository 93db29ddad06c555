/*
 * Coroutine exception handler that posts false to false to the view model's cancel dialog event on
 * any uncaught exception, whatever its type.
 */
package com.priravik.priravik.feature.trip

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LoadErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: TripViewModel
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        viewModel.getCancelDialogEvent().postValue(false to false)
    }
}
