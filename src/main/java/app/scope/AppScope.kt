package app.scope

import app.logging3.logSevereError
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import pw.d1_2
import pw.n0_2
import pw.o0_2
import pw.u2_2

object AppScope {

    /**
     * Each call returns a new scope, so cancelling one leaves the others running.
     */
    fun createScope(): n0_2 {
        return o0_2.a(u2_2.b(null, 1, null) + d1_2.a() + ExceptionLogger())
    }

    /**
     * Every created scope gets this handler, so uncaught coroutine exceptions are logged as severe
     * errors.
     */
    class ExceptionLogger : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logSevereError(AppScope, exception)
        }
    }
}
