/*
 * Loads the replenishment summary from the repository once per call and returns it as a Result of
 * ReplenishResponse.
 */
package app.payment.usecase

import app.linkitems.Result
import app.mapping7.PaymentMethodMapper
import model.ReplenishResponse
import app.payments.TripRepository
import dagger.Lazy

class GetReplenishmentInfoUseCase(
    paymentMethodsRepositoryLazy: Lazy<TripRepository>
) {
    private val repository: TripRepository by lazy { paymentMethodsRepositoryLazy.get() }

    suspend operator fun invoke(): Result<ReplenishResponse> {
        // Получаем данные ОДИН раз
        val rawResponse = repository.fetchSummary()

        // Проверяем на null, возвращаем Result напрямую
        return if (rawResponse != null) {
            // A non-null summary goes through PaymentMethodMapper into Success. A null one yields
            // Failure with no cause, and exceptions from fetchSummary propagate uncaught.
            val domainModel = PaymentMethodMapper.toDomain(rawResponse)
            Result.Success(domainModel)
        } else {
            Result.Failure(null)
        }
    }
}
