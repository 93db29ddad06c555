/*
 * Suspending calls to fetch the account (optionally forcing an update), fetch top-up methods, and
 * update name and surname; each may return null.
 */
package app.account2

import app.calsavo.CalsavoAccountDto
import app.calsavo.CalsavoTopUpMethodsListDto

interface UserProfileService {

  suspend fun fetchAccount(forceUpdate: Boolean): CalsavoAccountDto?

  suspend fun fetchAccountInfo(): CalsavoTopUpMethodsListDto?

  suspend fun updateProfile(
    name: String,
    surname: String,
  ): CalsavoAccountDto?
}
