/*
 * Fetches the bindings of one account from the repository and maps each one to an AccountMovement
 * with SettingMapper; nothing is cached.
 */
package app.payment.usecase

import app.linkitems.Result
import dagger.Lazy
import app.mapping7.SettingMapper
import com.priravik.priravik.struct.AccountMovement
import app.payments.TripRepository

class GetAccountMovementsUseCase(
    paymentMethodsUseCaseLazy: Lazy<TripRepository>
) {
    private val paymentMethodsRepository by lazy {
        paymentMethodsUseCaseLazy.get()
    }

    suspend fun getAccountMovements(accountId: Int): Result<List<AccountMovement>> {
        val bindings = paymentMethodsRepository.fetchBindings(accountId)
        // Null and empty replies are not told apart: both become Failure(null).
        return if (!bindings.isNullOrEmpty()) {
            val list = bindings.map { SettingMapper.toDomain(it) }
            Result.Success(list)
        } else {
            Result.Failure(null)
        }
    }
}
