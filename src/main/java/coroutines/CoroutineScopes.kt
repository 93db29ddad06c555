/*
 * Builds coroutine scopes that pair a caller-chosen dispatcher with a SupervisorJob and a handler
 * that only logs uncaught failures.
 */
package coroutines

import app.logging3.logSevereError
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

object CoroutineScopes {

    class LoggingExceptionHandler(
        key: CoroutineExceptionHandler.Key
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            // Uncaught exceptions from the scope's coroutines are only logged here; nothing is
            // rethrown.
            CoroutineScopes.logSevereError(exception)
        }
    }

    fun createScope(dispatcher: CoroutineDispatcher): CoroutineScope {
        // With a supervisor job, one failing child coroutine does not cancel its siblings or the
        // scope itself.
        val job = SupervisorJob()
        val context = (job + dispatcher) + LoggingExceptionHandler(
            CoroutineExceptionHandler.Key
        )
        return CoroutineScope(context)
    }
}
