/*
 * Asks the repository for the binding status of an account and binding, then wraps the response
 * according to its success flag.
 */
package app.payment.usecase

import app.linkitems.Result
import dagger.Lazy
import dto.BaseResponseDto
import app.payments.TripRepository

class SetDefaultBankCardUseCase(
    paymentMethodsRepositoryLazy: Lazy<TripRepository>
) {
    private val paymentMethodsRepository by lazy {
        paymentMethodsRepositoryLazy.get()
    }
    
    suspend fun setDefaultBankCard(
        accountId: Int,
        bindingId: Long?
    ): Result<BaseResponseDto> {
        val result = paymentMethodsRepository.fetchBindingStatus(accountId, bindingId)

        // A null response, or a success value other than true, gives Failure; its exception
        // carries result?.message, which is null when the response itself is null.
        return if (result?.success == true) {
            Result.Success(result)
        } else {
            Result.Failure(Exception(result?.message))
        }
    }
}
