/*
 * Base ViewModel whose coroutine context adds an exception handler to viewModelScope. Coroutines
 * launched from it are cancelled when the ViewModel is cleared, and uncaught failures other than
 * cancellations are logged and recorded to Crashlytics.
 */
package com.priravik.priravik.feature.core

import androidx.lifecycle.ViewModel
import app.logging3.logSevereError
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope

open class BaseViewModel : ViewModel(), CoroutineScope {
    private val exceptionHandler: CoroutineExceptionHandler =
        ViewModelExceptionHandler(this)

    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext + exceptionHandler

    /**
     * Open so subclasses can change reporting; the error is logged before the Crashlytics call, so
     * a failure while recording is swallowed without losing the log.
     */
    open fun reportError(throwable: Throwable) {
        logSevereError(throwable)
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        } catch (t: Throwable) {
        }
    }

    private class ViewModelExceptionHandler(
        private val viewModel: BaseViewModel
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Cancellations arrive when viewModelScope is cleared, so they are not reported.
            if (exception !is CancellationException) {
                viewModel.reportError(exception)
            }
        }
    }
}
