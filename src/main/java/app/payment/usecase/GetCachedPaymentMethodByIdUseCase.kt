/*
 * Looks up one payment method by id in the list held by GetCachedPaymentMethodsUseCase, using the
 * type only to choose between entries that share that id.
 */
package app.payment.usecase

import app.linkitems.Result
import dagger.Lazy
import model.PaymentMethod

class GetCachedPaymentMethodByIdUseCase(
    getCachedPaymentMethodsUseCaseLazy: Lazy<GetCachedPaymentMethodsUseCase>
) {
    private val getCachedPaymentMethodsUseCase by lazy {
        getCachedPaymentMethodsUseCaseLazy.get()
    }

    fun findById(id: Int, type: String?): Result<PaymentMethod> {
        val cachedResult = getCachedPaymentMethodsUseCase.getCachedPaymentMethods()
        // A failed cache read becomes Failure(null), so the original exception is dropped.
        if (cachedResult !is Result.Success) {
            return Result.Failure(null)
        }
        val methods = cachedResult.data

        // Prefer a match on id and type; otherwise fall back to a match on id alone
        val found = methods.find {
            // For example, with type "card" an entry of type "Card" matches because case is
            // ignored, and a null or empty type matches any type.
            it.id == id && (type.isNullOrEmpty() || it.type.equals(type, ignoreCase = true))
        } ?: methods.find { it.id == id }

        return if (found != null) Result.Success(found) else Result.Failure(null)
    }
}
