/*
 * Records the chosen payment method in the repository by passing its id to selectAccount and its
 * type to setDeviceId.
 */
package app.payment.usecase

import dagger.Lazy
import app.payments.TripRepository

class SaveSelectedPaymentMethodUseCase(
    paymentMethodsRepositoryLazy: Lazy<TripRepository>
) {
    private val paymentMethodsRepository by lazy {
        paymentMethodsRepositoryLazy.get()
    }
    fun save(methodId: Int?, type: String?) {
        // Null arguments are replaced by 0 and an empty string, so both calls receive non-null
        // values.
        paymentMethodsRepository.selectAccount(methodId ?: 0)
        paymentMethodsRepository.setDeviceId(type ?: "")
    }
}
