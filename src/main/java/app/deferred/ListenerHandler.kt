/*
 * Pairs queued success and failure callbacks with their optional executor.
 */
package app.deferred

import java.util.concurrent.Executor

internal class ListenerHandler<T>(
    val onSuccess: OnSuccessListener2<T>? = null,
    val onFailure: OnFailureListener2? = null,
    val executor: Executor? = null
)
