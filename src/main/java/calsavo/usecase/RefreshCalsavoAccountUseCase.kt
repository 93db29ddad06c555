/*
 * Refreshes the account by calling fetchAccount(true), saves the returned DTO locally, and returns
 * it mapped to a CalsavoAccount inside a Result. The save comes before mapping, so a throwing
 * saveAccount yields Failure even after a successful fetch. Both repositories are resolved lazily
 * on the first invoke.
 */
package calsavo.usecase

import app.account2.AccountStorage
import app.account2.UserProfileService
import app.linkitems.Result
import calsavo.CalsavoAccount
import dagger.Lazy
import kotlin.coroutines.cancellation.CancellationException

class RefreshCalsavoAccountUseCase(
    calsavoRemoteRepositoryLazy: Lazy<UserProfileService>,
    calsavoLocalRepositoryLazy: Lazy<AccountStorage>,
) {
    private val remoteRepository by lazy { calsavoRemoteRepositoryLazy.get() }
    private val localRepository by lazy { calsavoLocalRepositoryLazy.get() }

    suspend operator fun invoke(): Result<CalsavoAccount> {
        // Any throwable from the fetch or from saveAccount, other than cancellation, becomes Failure(e).
        return try {
            val dto = remoteRepository.fetchAccount(true)
            // A null DTO gives Failure with no throwable, and nothing is saved.
            if (dto != null) {
                localRepository.saveAccount(dto)
                // Missing DTO fields default to empty strings or false, so none of these account
                // fields are null.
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
            // This catch must stay above the Throwable one, or cancellation would be turned into a
            // Failure instead of propagating.
            throw e
        } catch (e: Throwable) {
            Result.Failure(e)
        }
    }
}
