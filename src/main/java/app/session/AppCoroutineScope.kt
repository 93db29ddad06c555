/*
 * Builds a new, independent coroutine scope on each call, and the caller is responsible for
 * cancelling it. The SupervisorJob keeps one failing child from cancelling its siblings, and work
 * runs on the Default dispatcher.
 */
package app.session

import app.logging3.logSevereError
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object AppCoroutineScope {

    fun createScope(): CoroutineScope {
        return CoroutineScope(
            SupervisorJob() +
                Dispatchers.Default +
                CoroutineErrorHandler(CoroutineExceptionHandler.Key)
        )
    }

    /**
     * Receives uncaught exceptions from coroutines started with launch in the scope and logs them
     * as severe errors instead of rethrowing them.
     */
    private class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logSevereError(AppCoroutineScope, exception)
        }
    }
}
