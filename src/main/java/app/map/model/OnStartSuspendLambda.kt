package app.map.model

import com.priravik.priravik.struct.Order

internal class OnStartSuspendLambda(private val viewModel: OrderMapViewModel) : suspend (Order) -> Unit {
    override suspend fun invoke(order: Order) {
        // An order with no addresses leaves the message unchanged.
        viewModel.orderAddressesOf(order).firstOrNull()?.let {
            viewModel.addressMessageStatic = it.title
        }
    }
}
