package app.account2

import app.calsavo.AccountDto
import app.calsavo.TopUpMethodsListDto

/**
 * Every call suspends, so it must run inside a coroutine.
 */
interface UserProfileService {

  suspend fun fetchAccount(forceUpdate: Boolean): AccountDto

  suspend fun fetchAccountInfo(): TopUpMethodsListDto

  suspend fun updateProfile(
    name: String,
    surname: String,
  ): AccountDto
}
