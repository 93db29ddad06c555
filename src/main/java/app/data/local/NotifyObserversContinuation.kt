/*
 * Wraps one onDataTypeChanged call as a suspend function of CoroutineScope, the block type that
 * launch accepts; the scope argument goes unused.
 */
package app.data.local

import kotlinx.coroutines.CoroutineScope

/** Delivers one data change to one listener. */
internal class NotifyObserversContinuation(
    private val listener: DataChangeListener,
    private val dataType: DataType,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        listener.onDataTypeChanged(dataType)
    }
}
