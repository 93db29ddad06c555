/*
 * Creates independent coroutine scopes on the Default dispatcher whose uncaught exceptions go to
 * ExceptionLogger, which logs them as severe errors.
 */
package app.scope

import app.logging3.logSevereError
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object AppScope {

    fun createScope(): CoroutineScope {
        // SupervisorJob keeps one failing child from cancelling its siblings or the scope. Each
        // call returns a new scope.
        return CoroutineScope(SupervisorJob() + Dispatchers.Default + ExceptionLogger())
    }

    class ExceptionLogger : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logSevereError(AppScope, exception)
        }
    }
}
