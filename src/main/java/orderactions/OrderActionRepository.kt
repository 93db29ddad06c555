package orderactions

import sw.f_2

/**
 * Actions are stored and streamed per order id as a whole list of notifications.
 */
interface OrderActionRepository {
    fun observeActions(orderId: Long): f_2<List<Notification2>>
    suspend fun submitAction(orderId: Long, actionOrder: Notification2)
    suspend fun cancelAction(orderId: Long, actionOrder: Notification2)
}
