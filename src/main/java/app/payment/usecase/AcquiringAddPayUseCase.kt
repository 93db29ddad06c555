/*
 * Confirms a payment of the given sum for a guid through the repository and wraps the outcome in
 * Result.
 */
package app.payment.usecase

import app.linkitems.Result
import app.mapping7.NoticeMapper
import model.Binding
import app.payments.TripRepository
import dagger.Lazy

class AcquiringAddPayUseCase(
    paymentMethodsRepositoryLazy: Lazy<TripRepository>
) {
    /**
     * The repository is taken from the Dagger Lazy on first use, not at construction.
     */
    private val repository: TripRepository by lazy { paymentMethodsRepositoryLazy.get() }

    suspend operator fun invoke(sum: String, guid: String): Result<Binding> {
        // вызов метода репозитория
        val rawResponse = repository.confirmPayment(sum, guid)

        // A null response is the only failure signal here. It becomes Failure with a null cause,
        // so callers get no error detail.
        if (rawResponse != null) {
            val bindingModel = NoticeMapper.toDomain(rawResponse)

            val bindingResult: Result<Binding> = Result.Success(bindingModel)

            return bindingResult
        } else {
            // Если вызов репозитория вернул null (ошибка)
            val errorResult: Result<Binding> = Result.Failure(null)

            return errorResult
        }
    }
}
