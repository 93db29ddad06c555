package app.account2

import app.calsavo.AccountDto
import app.calsavo.TopUpMethodDto
import kotlinx.coroutines.flow.StateFlow

interface AccountStorage {

  val account: StateFlow<AccountDto?>

  val entriesFlow: StateFlow<List<TopUpMethodDto>>

  suspend fun saveAccount(account: AccountDto?): Unit

  /**
   * Accepts a nullable list, while entriesFlow always exposes a non-null list.
   */
  suspend fun saveEntries(entries: List<TopUpMethodDto>?): Unit
}
