/*
 * Adapts a one-argument function into a lifecycle Observer that passes each changed value, null
 * included, straight to that function.
 */
package com.priravik.priravik.feature.profile

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * A delegate from a function to a [Observer].
 */
internal class FunctionDelegateObserver<T>(
        private val function: Function1<T?, Unit>
) : Observer<T?>, FunctionAdapter {

    public override fun onChanged(value: T?) {
        function.invoke(value)
    }

    /**
     * Equality compares the wrapped functions, so two adapters around one function count as the
     * same observer, and hashCode uses that delegate to stay consistent with equals.
     */
    public override operator fun equals(other: Any?): Boolean {
        return ((other is Observer<*>) && (other is FunctionAdapter)) && (functionDelegate == (other as FunctionAdapter).functionDelegate)
    }

    public override fun getFunctionDelegate(): Function<*> = function as Function<*>

    public override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
