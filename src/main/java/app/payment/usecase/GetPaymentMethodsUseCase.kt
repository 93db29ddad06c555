/*
 * Exposes the repository's stream of payment-method records as a Flow of domain PaymentMethod
 * lists.
 */
package app.payment.usecase

import app.mapping7.OrderMapper
import model.PaymentMethod
import app.payments.TripRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import dagger.Lazy

class GetPaymentMethodsUseCase(
    paymentsRepositoryLazy: Lazy<TripRepository>
) {
    private val repository: TripRepository by lazy { paymentsRepositoryLazy.get() }

    /**
     * Each emitted list is mapped element by element with OrderMapper, so an empty emission yields
     * an empty list.
     */
    fun getPaymentMethods(): Flow<List<PaymentMethod>> =
        repository.get().map { sources ->
            sources.map { accountDto -> OrderMapper.toDomain(accountDto) } // Используем маппер
        }
}
