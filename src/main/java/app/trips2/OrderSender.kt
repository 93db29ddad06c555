/*
 * Submits an order by passing the ExtrasHolder's extras to offerFromComment; when extras is null,
 * nothing is sent.
 */
package app.trips2

import app.api2.PriravikApi
import com.priravik.priravik.struct.ExtrasHolder

class OrderSender(private val serverApi: PriravikApi) : OrderSubmitter {

    override suspend fun submitOrder(orderParams: ExtrasHolder) {
        orderParams.extras?.let { serverApi.offerFromComment(it) }
    }
}
