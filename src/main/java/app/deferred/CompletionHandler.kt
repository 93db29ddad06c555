/*
 * Pairs a queued completion callback with the executor it runs on.
 */
package app.deferred

import java.util.concurrent.Executor

internal class CompletionHandler(
    val onCompletionListener: OnCompleteListener2,
    val executor: Executor?
)
