package coroutines

import app.logging3.logSevereError
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import pw.l0_2
import pw.n0_2
import pw.o0_2
import pw.u2_2

object CoroutineScopes {

    class LoggingExceptionHandler(
        key: CoroutineExceptionHandler.Key
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            // Every such exception is logged under CoroutineScopes as the source.
            logSevereError(CoroutineScopes, exception)
        }
    }

    fun createScope(dispatcher: l0_2): n0_2 {
        val job = u2_2.b(null, 1, null)
        // Adding this handler means uncaught exceptions from coroutines launched in the scope are
        // logged, not left to the default handler.
        val context = (job + dispatcher) + LoggingExceptionHandler(
            CoroutineExceptionHandler.Key
        )
        return o0_2.a(context)
    }
}
