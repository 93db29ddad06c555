/*
 * Flow operators that drop items arriving too soon after the last emitted one, or pair each item
 * with its predecessor.
 */
package app.text

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun <T> Flow<T>.ignoreNextItemTimeout(timeout: Long) = flow {
    var lastEmitTime = 0L

    this@ignoreNextItemTimeout.collect { value ->
        val time = System.currentTimeMillis()

        // Gaps are measured from the last emitted item. With a timeout of 500, items at t, t+200
        // and t+600 emit the first and third.
        if (time - lastEmitTime >= timeout) {
            lastEmitTime = time
            emit(value)
        }
    }
}

fun <T> Flow<T>.withPrevious(): Flow<Pair<T, T>> = flow {
    var previous: T? = null
    this@withPrevious.collect { value ->
        previous?.let { emit(it to value) }
        previous = value
    }
}
