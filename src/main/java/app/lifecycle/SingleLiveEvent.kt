package app.lifecycle

import androidx.collection.b_2
import androidx.lifecycle.k0_2
import androidx.lifecycle.n0_2
import androidx.lifecycle.z_2

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 *
 *
 * This avoids a common problem with events: on configuration change (like rotation) an update
 * can be emitted if the observer is active. Every observer is wrapped and only receives values
 * that were set after it subscribed, each of them once.
 */
open class SingleLiveEvent<T> : k0_2<T>() {
    private val observers = b_2<ObserverWrapper<in T>>()

    override fun j(owner: z_2, observer: n0_2<in T>) {
        val wrapper = ObserverWrapper(observer)
        observers.add(wrapper)
        super.j(owner, wrapper)
    }

    override fun k(observer: n0_2<in T>) {
        val wrapper = ObserverWrapper(observer)
        observers.add(wrapper)
        super.k(wrapper)
    }

    override fun o(observer: n0_2<in T>) {
        // A caller may pass the wrapper itself. Otherwise only the first wrapper holding this
        // observer is removed.
        if (observers.remove(observer)) {
            super.o(observer)
            return
        }
        val iterator: MutableIterator<ObserverWrapper<in T>> = observers.iterator()
        while (iterator.hasNext()) {
            val wrapper = iterator.next()
            if (wrapper.observer == observer) {
                iterator.remove()
                super.o(wrapper)
                break
            }
        }
    }

    override fun q(t: T?) {
        // Every wrapper is marked before super.q, so each wrapper forwards the next value once and
        // then ignores repeats until q runs again.
        for (observer in observers) {
            observer.markPending()
        }
        super.q(t)
    }

    private class ObserverWrapper<T>(val observer: n0_2<T>) : n0_2<T> {
        /**
         * This starts false, so a value set before this observer subscribed is never delivered to
         * it.
         */
        private var isPending = false
        override fun a(t: T) {
            if (isPending) {
                isPending = false
                observer.a(t)
            }
        }

        fun markPending() {
            isPending = true
        }
    }
}
