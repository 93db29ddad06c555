/*
 * Holder of an account: setItem stores it, and get observes it as a Flow.
 */
package app.payments

import app.dto.AccountDto
import kotlinx.coroutines.flow.Flow

interface ItemHolder {
    fun setItem(value: AccountDto)

    fun get(): Flow<AccountDto>
}
