/*
 * Adapts a one-argument Kotlin function into a LiveData Observer whose equality and hash follow
 * the wrapped function, so two adapters over one function count as the same observer.
 */
package com.priravik.priravik.feature.order

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class FunctionDelegateObserver(private val function: Function1<*, Unit>) : Observer<Any?>, FunctionAdapter {

    /**
     * The stored function's parameter type is erased, so it is cast to accept Any? and receives
     * each value unchecked; a value of the wrong type fails inside the function itself.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(o: Any?) {
        (function as Function1<Any?, Unit>).invoke(o)
    }

    override fun getFunctionDelegate(): Function<*> = function as Function<*>

    override fun equals(other: Any?): Boolean {
        // Another observer that is also a FunctionAdapter is equal when its delegate equals this
        // one, so equality-based lookups match a separate adapter built from the same function.
        return if (other is Observer<*> && other is FunctionAdapter) getFunctionDelegate() == other.getFunctionDelegate()
        else false
    }

    override fun hashCode(): Int {
        // Hashes the delegate alone so that objects equal under equals also share a hash.
        return getFunctionDelegate().hashCode()
    }
}
