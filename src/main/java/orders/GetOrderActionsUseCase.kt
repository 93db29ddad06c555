/*
 * Exposes the flow of actions available for an order. The repository is taken from the Dagger Lazy
 * on first use and is then asked for the flow on the IO dispatcher.
 */
package orders

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import orderactions.Notification2
import orderactions.OrderActionRepository
import dagger.Lazy as DaggerLazy
import kotlinx.coroutines.flow.Flow

/**
 * Возвращает список доступных для заказа действий
 */
class GetOrderActionsUseCase(
    actionOrderRepositoryLazy: DaggerLazy<OrderActionRepository>,
) {

    private val orderActionRepository: Lazy<OrderActionRepository> = lazy {
        actionOrderRepositoryLazy.get()
    }

    suspend operator fun invoke(orderId: Long): Flow<List<Notification2>> =
        withContext(Dispatchers.IO) {
            // Only obtaining the flow runs on IO, and collection happens in the collector's
            // context.
            orderActionRepository.value.observeActions(orderId)
        }

}
