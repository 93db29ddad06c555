/*
 * Keeps the current account and its list of top-up methods in two state flows. Callers write
 * through the suspending save methods and observe read-only views, so every collector sees the
 * latest saved value.
 */
package account.store

import app.account2.AccountStorage
import app.calsavo.CalsavoAccountDto
import app.calsavo.CalsavoTopUpMethodDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AccountStore : AccountStorage {

    private val _account = MutableStateFlow<CalsavoAccountDto?>(null)

    override val account: StateFlow<CalsavoAccountDto?>
        get() = _account.asStateFlow()

    private val _entries = MutableStateFlow<List<CalsavoTopUpMethodDto>>(emptyList())

    override val entriesFlow: StateFlow<List<CalsavoTopUpMethodDto>>
        get() = _entries.asStateFlow()

    override suspend fun saveAccount(value: CalsavoAccountDto?) {
        // The account is stored as a copy of the passed value, and null clears it.
        _account.emit(value?.copy())
    }

    override suspend fun saveEntries(value: List<CalsavoTopUpMethodDto>?) {
        // A null list is stored as empty, so observers of entriesFlow never receive null.
        _entries.emit(value.orEmpty())
    }
}
