/*
 * Suspend function value that passes each OrderRequest straight to the view model's handleOrder.
 */
package app.map.model

import com.priravik.priravik.struct.OrderRequest

internal class HandleOrderReference(private val receiver: OrderMapViewModel) : suspend (OrderRequest) -> Unit {
    override suspend fun invoke(p1: OrderRequest) {
        receiver.handleOrder(p1)
    }
}
