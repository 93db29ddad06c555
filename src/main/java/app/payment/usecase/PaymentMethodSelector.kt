/*
 * Returns the first payment method marked both owned and current, wrapped in Result.Success, or
 * Result.Failure(null) when nothing matches or the list is empty.
 */
package app.payment.usecase

import app.linkitems.Result
import model.PaymentMethod
import dagger.Lazy

class PaymentMethodSelector(
    getCachedPaymentMethodsUseCaseLazy: Lazy<GetCachedPaymentMethodsUseCase>
) {

    private val useCaseLazy = lazy { getCachedPaymentMethodsUseCaseLazy.get() }

    private val useCase: GetCachedPaymentMethodsUseCase
        get() = useCaseLazy.value

    /**
     * By default the list comes from the cached use case, and any result that is not a Success is
     * treated as an empty list.
     */
    fun selectPaymentMethod(
        paymentMethods: List<PaymentMethod> =
            (useCase.getCachedPaymentMethods() as? Result.Success<List<PaymentMethod>>)
                ?.data
                .orEmpty()
    ): Result<PaymentMethod> {
        if (paymentMethods.isEmpty()) {
            return Result.Failure(null)
        }
        return paymentMethods.firstOrNull { method -> method.owned && method.current }
            ?.let { Result.Success(it) } ?: Result.Failure(null)
    }
}
