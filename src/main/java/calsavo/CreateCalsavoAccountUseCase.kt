package calsavo

import app.account2.UserProfileService
import app.linkitems.Result
import dagger.Lazy

/**
 * Opens the rider's wallet under the given name on the backend (after its confirm code was checked);
 * the caller stores the account it answers.
 */
class CreateCalsavoAccountUseCase(remoteRepositoryLazy: Lazy<UserProfileService>) {
    private val remoteRepository by lazy { remoteRepositoryLazy.get() }

    suspend operator fun invoke(name: String, surname: String): Result<CalsavoAccount> {
        val dto = remoteRepository.updateProfile(name, surname)
        return if (dto?.success == true) {
            Result.Success(CalsavoAccount(dto.id.orEmpty(), dto.isPremium ?: false, dto.isActive ?: false, dto.saldo.orEmpty(),
                dto.accountVersionText.orEmpty(), dto.accountStatusText.orEmpty(), dto.promotion.orEmpty()))
        } else {
            Result.Failure(Exception(dto?.message))
        }
    }
}
