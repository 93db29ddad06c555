/*
 * Base adapter that is also a CoroutineScope, so subclasses can launch main-thread coroutines tied
 * to the adapter's attachment to a RecyclerView. Detaching cancels them, and attaching starts a
 * fresh parent job. Uncaught failures in those coroutines are passed to logSevereError on the
 * adapter.
 */
package app.picker

import androidx.recyclerview.widget.RecyclerView
import app.logging3.logSevereError
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class ScopedRecyclerAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<T>(),
    CoroutineScope {

    /**
     * Parent job of every launched coroutine. It is replaced on attach because a cancelled Job
     * cannot take new children.
     */
    private var scope: Job = Job()

    /**
     * Контекст корутин адаптера: [scope], главный поток и обработчик ошибок.
     */
    override val coroutineContext: CoroutineContext
        get() = scope + Dispatchers.Main + ExceptionHandler(adapter = this)

    /**
     * Отменяем прежний [scope] и создаём новый.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Cancels anything launched under the previous job, including coroutines started before
        // the first attach, before swapping in a new one.
        scope.cancel()
        scope = Job()
    }

    /**
     * Отменяем корутины адаптера.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The job stays cancelled until the next attach, so any coroutine launched in between is
        // cancelled as soon as it starts.
        scope.cancel()
    }

    private class ExceptionHandler(
        private val adapter: ScopedRecyclerAdapter<*>
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        /**
         * Only logs the exception through the adapter and rethrows nothing.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            adapter.logSevereError(exception)
        }
    }
}
