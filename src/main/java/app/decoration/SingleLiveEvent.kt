/*
 * Wraps every observer so that it forwards a value only after setValue has marked it pending. An
 * observer that attaches later does not receive the value LiveData replays to it. The observers
 * set ties each caller's observer to its wrapper so that removal works with either object.
 */
package app.decoration

import androidx.collection.ArraySet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

// Delivers each set value once to every observer registered before it was set
open class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val observers = ArraySet<ObserverWrapper<in T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = ObserverWrapper(observer)
        observers.add(wrapper)
        super.observe(owner, wrapper)
    }

    override fun observeForever(observer: Observer<in T>) {
        val wrapper = ObserverWrapper(observer)
        observers.add(wrapper)
        super.observeForever(wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        // LiveData itself passes the wrapper here, for example when an owner is destroyed, so the
        // wrapper is matched directly first.
        if (observers.remove(observer)) {
            super.removeObserver(observer)
            return
        }

        // Callers pass their own observer, so the wrapper holding it is found and removed from
        // both places.
        val iterator = observers.iterator()
        while (iterator.hasNext()) {
            val wrapper = iterator.next()
            if (wrapper.observer == observer) {
                iterator.remove()
                super.removeObserver(wrapper)
                break
            }
        }
    }

    /**
     * Marking has to happen before super.setValue, which dispatches synchronously to active
     * observers.
     */
    override fun setValue(t: T?) {
        for (observer in observers) {
            observer.markPending()
        }

        super.setValue(t)
    }

    private class ObserverWrapper<T>(val observer: Observer<T>) : Observer<T> {

        private var pending = false

        override fun onChanged(value: T) {
            // Clearing the flag first means repeated dispatches, such as on lifecycle restarts,
            // reach the observer once.
            if (pending) {
                pending = false
                observer.onChanged(value)
            }
        }

        fun markPending() {
            pending = true
        }
    }
}
