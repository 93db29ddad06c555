/*
 * Shows the title of the order's first address as the address message; an order without addresses
 * changes nothing.
 */
package app.map.model

import com.priravik.priravik.struct.OrderRequest

internal class OnStartSuspendLambda(private val viewModel: OrderMapViewModel) : suspend (OrderRequest) -> Unit {
    override suspend fun invoke(order: OrderRequest) {
        viewModel.getOrderAddresses(order).firstOrNull()?.let {
            viewModel.setAddressMessage(it.title)
        }
    }
}
