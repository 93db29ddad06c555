/*
 * Exposes the current account and its list of top-up methods as observable state, with suspending
 * saves that accept null for either.
 */
package app.account2

import app.calsavo.CalsavoAccountDto
import app.calsavo.CalsavoTopUpMethodDto
import kotlinx.coroutines.flow.StateFlow

interface AccountStorage {

  val account: StateFlow<CalsavoAccountDto?>

  val entriesFlow: StateFlow<List<CalsavoTopUpMethodDto>>

  suspend fun saveAccount(account: CalsavoAccountDto?): Unit

  suspend fun saveEntries(entries: List<CalsavoTopUpMethodDto>?): Unit
}
