/*
 * Fetches the account with fetchAccount(false), persists the returned DTO, and maps it to a
 * CalsavoAccount. The result is Success, Failure(null) for a null DTO, or Failure carrying the
 * caught throwable. The service and storage are taken from Dagger Lazy providers on first access.
 */
package calsavo.usecase

import app.account2.AccountStorage
import app.account2.UserProfileService
import app.linkitems.Result
import calsavo.CalsavoAccount
import kotlin.coroutines.cancellation.CancellationException
import dagger.Lazy

/**
 * Same flow as RefreshCalsavoAccountUseCase except that it calls fetchAccount(false).
 */
class UpdateCalsavoAccountUseCase(
    calsavoRemoteRepositoryLazy: Lazy<UserProfileService>,
    calsavoLocalRepositoryLazy: Lazy<AccountStorage>,
) {
    private val remoteRepository by lazy { calsavoRemoteRepositoryLazy.get() }
    private val localRepository by lazy { calsavoLocalRepositoryLazy.get() }

    suspend operator fun invoke(): Result<CalsavoAccount> {
        // Any throwable other than cancellation from the fetch or from saveAccount becomes Failure(e).
        return try {
            // The false argument is the only difference from the refresh use case; its effect is
            // decided inside fetchAccount.
            val dto = remoteRepository.fetchAccount(false)
            if (dto != null) {
                // Because saving runs before mapping, a throwing saveAccount gives the caller
                // Failure even though the fetch succeeded.
                localRepository.saveAccount(dto)
                Result.Success(
                    CalsavoAccount(
                        id = dto.id ?: "",
                        isPremium = dto.isPremium ?: false,
                        isActive = dto.isActive ?: false,
                        saldo = dto.saldo ?: "",
                        accountVersionText = dto.accountVersionText ?: "",
                        accountStatusText = dto.accountStatusText ?: "",
                        rawPromotion = dto.promotion ?: ""
                    )
                )
            } else {
                Result.Failure(null)
            }
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation working, and this catch must precede the
            // Throwable catch that would otherwise capture it.
            throw e
        } catch (e: Throwable) {
            Result.Failure(e)
        }
    }
}
