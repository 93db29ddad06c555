/*
 * Declares a single suspending call that submits an order with its extras.
 */
package app.trips2

import com.priravik.priravik.struct.ExtrasHolder

interface OrderSubmitter  {
    suspend fun submitOrder(extras: ExtrasHolder)
}
