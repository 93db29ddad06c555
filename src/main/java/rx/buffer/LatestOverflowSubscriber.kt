package rx.buffer

import observer.Observer
import queue.ItemQueue
import queue.Notification
import reactive.Scheduler

/**
 * Evicts the oldest value from the buffer and puts the newly-received one to the end.
 *
 * @see BufferedSubscriber
 *
 * @constructor
 *
 * @param downStream [Observer]
 * @param bufferSize the [Int] desired size of the backing buffer
 * @param dispatcher the [Scheduler] to be optionally used for the delivery of the items
 */
internal class LatestOverflowSubscriber<T>(
    downStream: Observer<T>,
    bufferSize: Int,
    dispatcher: Scheduler? = null
) : BufferedSubscriber<T>(downStream, bufferSize, dispatcher) {

    /**
     * This runs under the lock held by offer, so dropping the oldest item and appending the new
     * one is one step and the size stays at bufferSize.
     */
    override fun onOverflow(buffer: ItemQueue<T>, item: Notification.Next<T>) {
        buffer.poll()
        buffer.add(item)
    }

}
