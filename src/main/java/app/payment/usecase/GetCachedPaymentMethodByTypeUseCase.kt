/*
 * Returns the first cached payment method whose type equals the given string, reading the list
 * through GetCachedPaymentMethodsUseCase.
 */
package app.payment.usecase

import app.linkitems.Result
import dagger.Lazy
import model.PaymentMethod

class GetCachedPaymentMethodByTypeUseCase(
    getCachedPaymentMethodsUseCaseLazy: Lazy<GetCachedPaymentMethodsUseCase>
) {
    private val getCachedPaymentMethodsUseCase by lazy {
        getCachedPaymentMethodsUseCaseLazy.get()
    }
    fun findByType(type: String): Result<PaymentMethod> {
        val cachedResult = getCachedPaymentMethodsUseCase.getCachedPaymentMethods()
        if (cachedResult !is Result.Success) {
            return Result.Failure(null)
        }
        val methods = cachedResult.data

        val found = methods.find {
            // The comparison is exact and case-sensitive, unlike the id lookup; an empty cache, no
            // match and a failed read all give Failure(null).
            it.type == type
        }

        return if (found != null) Result.Success(found) else Result.Failure(null)
    }
}
