package com.priravik.priravik.feature.trip

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Exception handler for a coroutine
 *
 * @param key the handler key
 * @param viewModel parent TripViewModel
 */
class ExceptionResetHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: TripViewModel
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * The logic should be executed when
     * any unknown exception occurs
     *
     * @param context coroutine context
     * @param exception thrown exception
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Sets the loading state to false so it does not stay on after a failure; the exception is
        // neither logged nor rethrown here.
        viewModel.getLoadingState().postValue(false)
    }
}
