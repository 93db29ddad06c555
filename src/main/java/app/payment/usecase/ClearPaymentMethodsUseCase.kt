/*
 * Clears the payment methods by passing an empty list to SetPaymentMethodsUseCase, which is
 * obtained lazily on first call.
 */
package app.payment.usecase

import dagger.Lazy

class ClearPaymentMethodsUseCase(
    setPaymentMethodsUseCaseLazy: Lazy<SetPaymentMethodsUseCase>
) {
    private val repository: SetPaymentMethodsUseCase by lazy { setPaymentMethodsUseCaseLazy.get() }

    operator fun invoke() {
        repository.setPaymentMethods(emptyList())
    }
}
