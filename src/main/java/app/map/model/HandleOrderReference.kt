package app.map.model

import com.priravik.priravik.struct.Order

/**
 * Hands each order to handleOrder and suspends until it returns.
 */
internal class HandleOrderReference(private val receiver: OrderMapViewModel) : suspend (Order) -> Unit {
    override suspend fun invoke(p1: Order) {
        receiver.handleOrder(p1)
    }
}
