/*
 * Relays AccountDto values from setItem to collectors of get through one shared flow, emitting in
 * a coroutine launched on the injected scope.
 */
package app.payment2

import app.dto.AccountDto
import app.payments.ItemHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class ChangePaymentMethodRepository(private val scope: CoroutineScope)  : ItemHolder {

    /**
     * With no replay and no buffer, a value emitted while nothing collects is dropped.
     */
    private val state = MutableSharedFlow<AccountDto>()

    override fun setItem(value: AccountDto) {
        scope.launch {
            state.emit(value)
        }
    }

    override fun get(): Flow<AccountDto> = state.asSharedFlow()
}
