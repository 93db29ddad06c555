package app.payment.usecase

import dagger.Lazy as a_2

class ClearPaymentMethodsUseCase(
    setPaymentMethodsUseCaseLazy: a_2<SetPaymentMethodsUseCase>
) {
    private val repository: SetPaymentMethodsUseCase by lazy { setPaymentMethodsUseCaseLazy.get() }

    operator fun invoke() {
        // Clears by storing an empty list through SetPaymentMethodsUseCase.
        repository.setPaymentMethods(emptyList())
    }
}
