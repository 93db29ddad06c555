/*
 * Bridges a Task to a Deferred: the subscription's result or error completes the Deferred, and
 * completion of the Deferred disposes the subscription.
 */
package app.review

import app.deferred.Deferred
import app.task.Task
import app.task.subscribeWith

fun <T : Any> Task<T>.toSingle(): Deferred<T> {
    val (deferred, completion) = Deferred.newPair<T>()
    val disposable = subscribeWith(onError = completion::setError, onSuccess = completion::setResult)
    deferred.onCompletion { disposable.dispose() }
    return deferred
}
