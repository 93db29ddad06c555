/*
 * Debounces text edits: each change cancels any pending job and, if the new text differs from the
 * last text delivered, starts a main-thread coroutine that waits delayMillis and then reports it
 * through result. The shared text field is updated only when a report fires, so each comparison is
 * against what listeners last received, not against the last keystroke.
 */
package app.decoration

import android.text.Editable
import app.logging3.logSevereError
import com.priravik.tools.AbsTextWatcher
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class DelayedTextChangeListener(private val delayMillis: Long, initValue: String?, private val result: (s: String) -> Unit) : AbsTextWatcher() {

    private var job: Job? = null
    /**
     * Starts as initValue, so typing "ab" over an initial "a" and deleting back to "a" within the
     * delay reports nothing.
     */
    private var text = initValue

    override fun afterTextChanged(s: Editable?) {
        // A null Editable becomes the string "null" through Kotlin's nullable toString.
        val c = s.toString()
        // Cancels unconditionally, so reverting to the delivered text also drops a pending report.
        job?.cancel()
        if (c != text) {
            job = GlobalScope.launch(context = Dispatchers.Main + ExceptionHandler()) {
                delay(delayMillis)
                text = c
                result(c)
            }
        }
    }

    /**
     * Installed on each launch so an exception thrown by result is logged rather than left
     * uncaught by the GlobalScope coroutine.
     */
    private inner class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            this@DelayedTextChangeListener.logSevereError(exception)
        }
    }
}
