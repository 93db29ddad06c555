package app.payment.usecase

import app.mapping7.toDomain
import app.payment.model.PaymentMethod
import app.payments.TripRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import rt.a_2

class GetPaymentMethodsUseCase(
    paymentsRepositoryLazy: a_2<TripRepository>
) {
    /**
     * get() on the provider runs on first use, not at construction, and only once.
     */
    private val repository: TripRepository by lazy { paymentsRepositoryLazy.get() }

    /**
     * Maps every list the flow emits; an empty list stays empty.
     */
    operator fun invoke(): Flow<List<PaymentMethod>> =
        repository.get().map { sources ->
            sources.map { accountDto -> accountDto.toDomain() } // Используем маппер
        }
}
