/*
 * Cancels the DisallowTimeToGoOut action for the given trip on the IO dispatcher; a null trip id
 * skips the repository call.
 */
package app.domain.notifications

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import orderactions.Notification2
import orderactions.OrderActionRepository

class ShowTimeToGoOutNotificationUseCase constructor(
    private val actionOrderRepository: OrderActionRepository
) : suspend (Long?) -> Unit {

    override suspend operator fun invoke(tripId: Long?): Unit = withContext(Dispatchers.IO) {
        tripId?.let { actionOrderRepository.cancelAction(orderId = it, Notification2.DisallowTimeToGoOut()) }
    }
}
