/*
 * Queues values and terminal signals in a lock-guarded queue and hands them to a downstream
 * observer, either on the calling thread or through a scheduler. offer, fail and complete only
 * enqueue. Nothing reaches downstream until scheduleDrain runs. Subclasses decide, in onOverflow,
 * what happens to a value that arrives when the queue already holds bufferSize entries.
 */
package rx.buffer

import observer.Observer
import queue.ItemQueue
import queue.Notification
import reactive.Disposable
import reactive.Scheduler

abstract class BufferedSubscriber<T>(
    private val downStream: Observer<T>,
    private val bufferSize: Int,
    private val dispatcher: Scheduler?,
) : Disposable {

    private var disposed: Boolean = false

    /**
     * Set by scheduleDrain and cleared by drain once it polls an empty queue, so further
     * scheduleDrain calls return early while a drain loop is active.
     */
    private var draining: Boolean = false

    private val lock = Any()

    private val queue: ItemQueue<T> = ItemQueue(lock)

    override fun isDisposed(): Boolean = synchronized(lock) { disposed }

    override fun dispose() = synchronized(lock) {
        disposed = true
        queue.clear()
    }

    fun offer(item: T) = synchronized(lock) {
        if (disposed) return@synchronized
        when {
            queue.size() >= bufferSize -> onOverflow(queue, Notification.Next(item))
            else -> queue.add(Notification.Next(item))
        }
    }

    fun offerAll(items: List<T>) = synchronized(lock) {
        // The lock is held for the whole list, so another producer's items cannot interleave with
        // these.
        items.forEach { offer(it) }
    }

    fun fail(e: Throwable) = synchronized(lock) {
        if (disposed) return@synchronized
        disposed = true
        queue.clear()
        queue.add(Notification.Error(e))
    }

    /**
     * Unlike fail, this keeps queued values, so they reach downstream before onComplete does.
     */
    fun complete() = synchronized(lock) {
        if (disposed) return@synchronized
        disposed = true
        queue.add(Notification.Complete)
    }

    abstract fun onOverflow(buffer: ItemQueue<T>, item: Notification.Next<T>)

    fun scheduleDrain() {
        synchronized(lock) {
            if (draining) return
            draining = true
        }
        when {
            dispatcher != null -> dispatcher.schedule { drain() }
            else -> drain()
        }
    }

    private fun drain() {
        while (true) {
            // Downstream is called outside the lock, so producers can keep enqueuing during
            // delivery.
            val notification = synchronized(lock) {
                queue.poll() ?: run {
                    draining = false
                    return
                }
            }
            when (notification) {
                is Notification.Next -> downStream.onNext(notification.value())
                is Notification.Error -> downStream.onError(notification.value())
                Notification.Complete -> downStream.onComplete()
            }
        }
    }
}
