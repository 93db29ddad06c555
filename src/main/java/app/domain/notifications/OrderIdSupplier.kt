/*
 * Supplies the current order draft's guid, or an empty string when it is null.
 */
package app.domain.notifications

import app.data.local.OrderDraft

class OrderIdSupplier(private val orderRepository: OrderDraft) :
    () -> String {
    override fun invoke(): String = orderRepository.observeState().value.guid.orEmpty()
}
