package com.priravik.priravik.feature.address_text_search

import androidx.lifecycle.Observer

internal class FunctionObserver(private val function: (t: Any?)->Unit) : Observer<Any?>, kotlin.jvm.internal.FunctionAdapter {
    override fun onChanged(t: Any?) {
        function(t)
    }

    /**
     * Equality and hash use the wrapped function, so observers wrapping the same lambda count as
     * the same observer.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is Observer<*> || other !is kotlin.jvm.internal.FunctionAdapter) false
        else getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
