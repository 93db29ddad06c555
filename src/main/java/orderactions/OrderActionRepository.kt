/*
 * Declares per-order notification actions, observed as a Flow of lists and changed through
 * suspending submit and cancel calls.
 */
package orderactions

import kotlinx.coroutines.flow.Flow

interface OrderActionRepository {
    fun observeActions(orderId: Long): Flow<List<Notification2>>
    suspend fun submitAction(orderId: Long, actionOrder: Notification2)
    suspend fun cancelAction(orderId: Long, actionOrder: Notification2)
}
