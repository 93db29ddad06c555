/*
 * Tells whether a DisallowTimeToGoOut notification is among a trip's recorded order actions. It
 * reads only the first list the repository emits, on the IO dispatcher.
 */
package app.domain.notifications

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import orderactions.Notification2
import orderactions.OrderActionRepository

class IsTimeToGoOutNotificationAlreadyShownUseCase(
    private val actionOrderRepository: OrderActionRepository,
) : suspend (Long?) -> Boolean {
    override suspend operator fun invoke(tripId: Long?): Boolean = withContext(Dispatchers.IO) {
        // A null trip id or a null action list gives false.
        tripId?.let { id ->
            actionOrderRepository.observeActions(id).first()?.lastOrNull {
                it is Notification2.DisallowTimeToGoOut
            } != null
        } ?: false
    }
}
