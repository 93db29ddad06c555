/*
 * Adapts a Kotlin function to a lifecycle Observer, forwarding each changed value to it, with
 * equality and hash code taken from the wrapped function.
 */
package com.priravik.priravik.feature.trip

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverDelegate<T> (
	private val function: (T) -> Unit
): Observer<T>, FunctionAdapter {
	override fun onChanged(value: T) {
		function.invoke(value)
	}

	override fun getFunctionDelegate(): Function<*> = function

	// Two wrappers are equal when they wrap the same function
	override fun equals(other: Any?): Boolean {
		// Any Observer that is also a FunctionAdapter can match, not only this class.
		if (other is Observer<*> && other is FunctionAdapter) {
			return getFunctionDelegate() == other.getFunctionDelegate()
		}
		return false
	}

	override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
