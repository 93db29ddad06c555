/*
 * Contract for one nullable OrderDeeplink value, observed as a StateFlow and replaced through set.
 */
package app.data.local

import com.priravik.priravik.struct.OrderDeeplink
import kotlinx.coroutines.flow.StateFlow

interface OrderDeeplinkRepository {
    fun get(): StateFlow<OrderDeeplink?>

    suspend fun set(value: OrderDeeplink?)
}
