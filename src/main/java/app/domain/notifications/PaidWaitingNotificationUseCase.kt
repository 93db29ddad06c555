/*
 * Cancels the DisallowPaidWaiting action for a trip through the order action repository, running
 * on the IO dispatcher; a null trip id makes the call do nothing.
 */
package app.domain.notifications

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import orderactions.Notification2
import orderactions.OrderActionRepository

class PaidWaitingNotificationUseCase(private val actionOrderRepository: OrderActionRepository) : suspend (Long?) -> Unit {
    override suspend operator fun invoke(tripId: Long?): Unit = withContext(Dispatchers.IO) {
        tripId?.let {
            actionOrderRepository.cancelAction(
                orderId = it,
                actionOrder = Notification2.DisallowPaidWaiting()
            )
        }
    }
}
