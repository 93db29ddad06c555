/*
 * Submits a chosen action for an order to the repository, which is resolved from the Dagger Lazy
 * on the first call and reused afterwards.
 */
package orders

import orderactions.Notification2
import orderactions.OrderActionRepository
import dagger.Lazy as DaggerLazy

/**
 * Исполняет действие над заданным заказом
 */
class OrderActionUseCase(
    actionOrderRepositoryLazy: DaggerLazy<OrderActionRepository>
) {

    private val orderActionRepository: Lazy<OrderActionRepository> = lazy {
        actionOrderRepositoryLazy.get()
    }

    suspend operator fun invoke(orderId: Long, action: Notification2) {
        // No dispatcher switch is made here, so this runs in the caller's coroutine context.
        orderActionRepository.value.submitAction(orderId, action)
    }

}
