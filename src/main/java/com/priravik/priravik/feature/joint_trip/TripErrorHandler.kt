/*
 * A coroutine exception handler that closes the presenter's screen on any uncaught exception. It
 * ignores the exception itself and its context.
 */
package com.priravik.priravik.feature.joint_trip

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class TripErrorHandler(
    private val presenter: JointTripInfoPresenterImpl
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        presenter.closeScreen()
    }
}
