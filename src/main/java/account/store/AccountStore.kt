package account.store

import app.account2.AccountStorage
import app.calsavo.CalsavoAccountDto as AccountDto
import app.calsavo.CalsavoTopUpMethodDto as TopUpMethodDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AccountStore : AccountStorage {

    private val _account = MutableStateFlow<AccountDto?>(null)

    override val account: StateFlow<AccountDto?>
        get() = _account.asStateFlow()

    private val _entries = MutableStateFlow<List<TopUpMethodDto>>(emptyList())

    override val entriesFlow: StateFlow<List<TopUpMethodDto>>
        get() = _entries.asStateFlow()

    override suspend fun saveAccount(value: AccountDto?) {
        // StateFlow skips a value equal to the current one, so saving an equal account wakes no
        // collectors; null clears it.
        _account.emit(value?.copy())
    }

    override suspend fun saveEntries(value: List<TopUpMethodDto>?) {
        _entries.emit(value.orEmpty())
    }
}
