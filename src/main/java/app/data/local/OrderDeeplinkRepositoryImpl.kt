/*
 * Holds the deeplink in a MutableStateFlow that starts at null; get exposes a read-only view of
 * it, and set writes to it from a coroutine launched in the injected scope.
 */
package app.data.local

import com.priravik.priravik.struct.OrderDeeplink
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OrderDeeplinkRepositoryImpl(
    private val scope: CoroutineScope,
) : OrderDeeplinkRepository {

    private val mutableStateFlow = MutableStateFlow<OrderDeeplink?>(null)

    override fun get(): StateFlow<OrderDeeplink?> {
        return mutableStateFlow.asStateFlow()
    }

    override suspend fun set(value: OrderDeeplink?) {
        // set returns before the new value is stored, so a get read right after it may still show
        // the old value.
        scope.launch {
            mutableStateFlow.emit(value)
        }
    }

}
