/*
 * Queues items in an unbounded channel exposed as a flow; submit never suspends, and each item
 * reaches only one collector.
 */
package app.map4

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Channel для добавления действий в очередь.
 */
class TaskChannel<T> {
    private val channel = Channel<T>(Channel.UNLIMITED)
    val flow = channel.receiveAsFlow()
    
    fun submit(task: T) {
        channel.trySend(task)
    }
}
