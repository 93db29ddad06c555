/*
 * Holds one success or failure result and delivers it to callbacks, with the write side reached
 * only through the Resolver that create returns. Callbacks registered before a result exists are
 * queued in two lists. complete or fail sets the result once under the object lock, then drains
 * both lists and dispatches each callback to its executor or, when that is null, to the
 * main-thread handler. Callbacks registered after the result is set are dispatched at once. Every
 * public registration method passes a null executor, so callbacks are posted to the main looper.
 */
package app.deferred

import java.util.concurrent.Executor

// One-shot result holder: listeners added before the result is set are queued,
// listeners added afterwards are notified right away.
class Deferred<T> private constructor() {
    // first come first serve to notify listeners.
    private val listeners = mutableListOf<ListenerHandler<T>>()
    /**
     * These are drained after the success or failure listeners, and get a null cause on success.
     */
    private val completionHandlers = mutableListOf<CompletionHandler>()
    @Volatile
    private var result: Result<T>? = null


    /**
     * Fires on either outcome, unlike onSuccess and onFailure.
     */
    fun onCompletion(onCompletionListener: OnCompleteListener2): Deferred<T> = addCompletionListener(onCompletionListener)

    fun onFailure(listener: OnFailureListener2): Deferred<T> = addListener(null, listener, null)

    fun onSuccess(listener: OnSuccessListener2<T>): Deferred<T> = addListener(listener, null, null)

    /**
     * An inner class, so each Resolver is bound to the Deferred it was created with.
     */
    inner class Resolver {
        fun setError(error: Throwable) {
            fail(error)
        }

        fun setResult(data: T) {
            complete(data)
        }
    }

    private fun addCompletionListener(onCompletionListener: OnCompleteListener2, executor: Executor? = null): Deferred<T> {
        // Checking result and adding under the same lock as complete and fail means no callback
        // can slip in between and miss the result.
        synchronized(this) {
            val aResult = result
            if (aResult == null)
                completionHandlers.add(CompletionHandler(onCompletionListener, executor))
            else {
                // This is null for a success, so the listener then receives a null cause.
                val e = aResult.exceptionOrNull()
                runOnExecutor(executor) {
                    onCompletionListener.onComplete(e)
                }
            }
        }
        return this
    }

    private fun addListener(onSuccess: OnSuccessListener2<T>?, onFailure: OnFailureListener2?, executor: Executor?): Deferred<T> {
        synchronized(this) {
            val aResult = result
            if (aResult == null)
                listeners.add(ListenerHandler(onSuccess, onFailure, executor))
            else {
                val e = aResult.exceptionOrNull()
                // At most one of these two branches runs, since a Result is either a success or a
                // failure.
                if (aResult.isSuccess && onSuccess != null)
                    runOnExecutor(executor) {
                        onSuccess.onSuccess(aResult.getOrThrow())
                    }
                if (e != null && onFailure != null)
                    runOnExecutor(executor) {
                        onFailure.onFailure(e)
                    }
            }
        }
        return this
    }

    /**
     * Called only from complete and fail, which hold the lock.
     */
    private fun notifyCompletion(b: Throwable?) {
        drainEach(completionHandlers) {
            val executor = it.executor
            runOnExecutor(executor) {
                it.onCompletionListener.onComplete(b)
            }
        }
    }

    private fun runOnExecutor(executor: Executor?, block: () -> Unit) {
        if (executor != null) executor.execute {
            block.invoke()
        }
        else MainThread.mainHandler.post { block.invoke() }
    }

    private fun complete(b: T) {
        synchronized(this) {
            // a result that is already set is kept
            if (result != null) return
            result = Result.success(b)
            // Each handler is removed after dispatch, so the list ends up empty, and later
            // registrations take the immediate path.
            drainEach(listeners) {
                val onSuccess = it.onSuccess
                if (onSuccess != null) {
                    val executor = it.executor
                    runOnExecutor(executor) {
                        onSuccess.onSuccess(b)
                    }
                }
            }
            // This is posted after the success callbacks, so on the shared main handler those run
            // first.
            notifyCompletion(null)
        }
    }

    private fun fail(b: Throwable) {
        synchronized(this) {
            // a result that is already set is kept
            if (result != null) return
            result = Result.failure(b)
            drainEach(listeners) {
                val onFailure = it.onFailure
                if (onFailure != null) {
                    val executor = it.executor
                    runOnExecutor(executor) {
                        onFailure.onFailure(b)
                    }
                }
            }
            notifyCompletion(b)
        }
    }

    companion object Factory {
        fun <T> create(): Pair<Deferred<T>, Deferred<T>.Resolver> {
            // The constructor is private, so create is the only way to get a Deferred and its
            // Resolver.
            val handler = Deferred<T>()
            val resolver = handler.Resolver()
            return Pair(handler, resolver)
        }
    }
}
