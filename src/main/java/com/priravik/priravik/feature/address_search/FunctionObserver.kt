/*
 * Adapts a one-argument function to an Observer, passing each changed value straight to that
 * function.
 */
package com.priravik.priravik.feature.address_search

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer that forwards to a function; equality follows the wrapped function
internal class FunctionObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // The other object must be both an Observer and a FunctionAdapter, or it is unequal.
        if (other !is Observer<*> || other !is FunctionAdapter) {
            return false
        }

        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate() = function

    override fun hashCode(): Int {
        // The hash follows the same function as equals, so two wrappers of one function match in
        // hash-based collections.
        return getFunctionDelegate().hashCode()
    }
}
