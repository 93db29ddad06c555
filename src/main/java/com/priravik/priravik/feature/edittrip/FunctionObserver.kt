/*
 * Wraps a plain function as a LiveData Observer that passes each changed value straight to it.
 */
package com.priravik.priravik.feature.edittrip

import androidx.lifecycle.Observer

/** Observer adapter that compares equal by the wrapped function. */
private class FunctionObserver<T>(private val function: (T) -> Unit) : androidx.lifecycle.Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }

    /**
     * Equality rests only on the wrapped function, which matches hashCode below.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionObserver<*> && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
