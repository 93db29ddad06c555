package calsavo.usecase

import app.account2.AccountStorage
import dagger.Lazy

/**
 * Drops the stored wallet account, as logging out or resetting the login needs.
 */
class ClearCalsavoAccountUseCase(
    calsavoLocalRepositoryLazy: Lazy<AccountStorage>,
) {
    private val localRepository by lazy { calsavoLocalRepositoryLazy.get() }

    suspend fun clear() {
        localRepository.saveAccount(null)
    }
}
