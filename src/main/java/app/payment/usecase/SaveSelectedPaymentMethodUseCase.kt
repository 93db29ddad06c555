package app.payment.usecase

import dagger.Lazy as Provider
import app.payments.TripRepository

class SaveSelectedPaymentMethodUseCase(
    paymentMethodsRepositoryLazy: Provider<TripRepository>
) {
    private val paymentMethodsRepository by lazy {
        paymentMethodsRepositoryLazy.get()
    }
    fun save(methodId: Int?, type: String?) {
        // Null arguments are stored as 0 and an empty string rather than skipped.
        paymentMethodsRepository.selectAccount(methodId ?: 0)
        paymentMethodsRepository.setDeviceId(type ?: "")
    }
}
