/*
 * Coroutine exception handler that sends every uncaught exception to logSevereError, called with
 * the given LocalDataSourceImpl as receiver.
 */
package app.data.local

import app.logging3.logSevereError
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LogExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val dataSource: LocalDataSourceImpl,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The coroutine context argument is ignored, so every exception is handled the same way.
        dataSource.logSevereError(exception)
    }
}
