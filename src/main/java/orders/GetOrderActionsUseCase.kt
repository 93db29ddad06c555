package orders

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import orderactions.Notification2
import orderactions.OrderActionRepository
import dagger.Lazy as a_2
import kotlinx.coroutines.flow.Flow as f_2

/**
 * Возвращает список доступных для заказа действий
 */
class GetOrderActionsUseCase(
    actionOrderRepositoryLazy: a_2<OrderActionRepository>,
) {

    /**
     * The repository is taken from actionOrderRepositoryLazy on first use, not at construction,
     * and later calls reuse it.
     */
    private val orderActionRepository: Lazy<OrderActionRepository> = lazy {
        actionOrderRepositoryLazy.get()
    }

    suspend operator fun invoke(orderId: Long): f_2<List<Notification2>> =
        withContext(Dispatchers.IO) {
            orderActionRepository.value.observeActions(orderId)
        }

}
