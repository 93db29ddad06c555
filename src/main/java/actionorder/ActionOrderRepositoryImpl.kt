/*
 * Keeps each order's actions in memory and publishes every change as a list snapshot through one
 * shared flow per order. submitAction and cancelAction edit the stored list under a single mutex
 * and then emit a copy. observeActions exposes the same flow read-only, so subscribers get the
 * latest snapshot and each later one.
 */
package actionorder

import java.util.concurrent.ConcurrentHashMap
import orderactions.Notification2
import orderactions.OrderActionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ActionOrderRepositoryImpl(
    private val scope: CoroutineScope
) : OrderActionRepository {

    private val flows = ConcurrentHashMap<Long, MutableSharedFlow<List<Notification2>>>()
    private val orders = ConcurrentHashMap<Long, MutableList<Notification2>>()
    private val mutex = Mutex()

    // Creates the flow on first use and seeds it with the currently stored actions
    private fun getFlowForOrder(orderId: Long): MutableSharedFlow<List<Notification2>> {
        // replay = 1 gives a new subscriber the latest snapshot, and DROP_OLDEST lets emit return
        // without suspending when a collector lags.
        val flow = flows.computeIfAbsent(orderId) { MutableSharedFlow<List<Notification2>>(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        ).also { sharedFlow ->
            scope.launch {
                sharedFlow.emit(orders[orderId]?.toList() ?: emptyList())
            }
        } }
        return flow
    }

    override fun observeActions(orderId: Long): Flow<List<Notification2>> {
        return getFlowForOrder(orderId).asSharedFlow()
    }

    override suspend fun cancelAction(orderId: Long, actionOrder: Notification2) {
        mutex.withLock {
            // With no stored list nothing is removed, yet an empty list is still emitted.
            orders[orderId]?.removeAll { it.type == actionOrder.type }
            getFlowForOrder(orderId).emit(orders[orderId]?.toList() ?: emptyList())
        }
    }

    override suspend fun submitAction(orderId: Long, actionOrder: Notification2) {
        mutex.withLock {
            val current = orders[orderId] ?: mutableListOf()
            // Replaces any action of the same type, so a list holds at most one action per type.
            current.removeAll { it.type == actionOrder.type }
            current.add(actionOrder)
            orders[orderId] = current
            // Emits a copy, so later edits to the stored list leave published snapshots unchanged.
            getFlowForOrder(orderId).emit(current.toList())
        }
    }

}
