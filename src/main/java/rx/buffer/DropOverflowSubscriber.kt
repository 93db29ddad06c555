package rx.buffer

import observer.Observer
import queue.ItemQueue
import queue.Notification
import reactive.Scheduler

/**
 * Does not let more data to be put to the buffer once the [bufferSize] of it is exceeded, just won't put
 * it there.
 *
 * @constructor
 *
 * @param downStream the delegated [Observer] where the new items should be pushed if things went as expected
 * @param bufferSize the [Int] size of the desired buffer
 */
internal class DropOverflowSubscriber<T>(
    downStream: Observer<T>,
    bufferSize: Int,
    dispatcher: Scheduler?
) : BufferedSubscriber<T>(downStream, bufferSize, dispatcher) {

    /**
     * The overflowing item is discarded, so the queue keeps its oldest bufferSize items and newer
     * values are lost.
     */
    override fun onOverflow(buffer: ItemQueue<T>, item: Notification.Next<T>) { } // no op

}
