package rx.buffer

import observer.Observer
import reactive.Scheduler
import strategy.BufferStrategy

/**
 * A factory for the [BufferedSubscriber] subclasses
 */
fun <T> BufferStrategy.create(downstream: Observer<T>, dispatcher: Scheduler? = null): BufferedSubscriber<T> = when (this) {
    is BufferStrategy.Drop -> DropOverflowSubscriber(downstream, bufferSize, dispatcher)
    is BufferStrategy.Latest -> LatestOverflowSubscriber(downstream, bufferSize, dispatcher)
}
