/*
 * Picks a payment method in priority order: the cached method for the given id and type, then the
 * saved selection, then the cached method with id 0 and type "Cash". Only a Result.Success stops
 * the search early, and the last lookup is returned whatever its outcome.
 */
package app.payment.usecase

import app.linkitems.Result
import model.PaymentMethod
import dagger.Lazy

class PaymentMethodResolver(
    getCachedPaymentMethodByIdUseCaseLazy: Lazy<GetCachedPaymentMethodByIdUseCase>,
    getSavedPaymentMethodUseCaseLazy: Lazy<GetSelectedPaymentMethodUseCase>
) {

    private val cachedByIdLazy = lazy { getCachedPaymentMethodByIdUseCaseLazy.get() }
    private val savedUseCaseLazy = lazy { getSavedPaymentMethodUseCaseLazy.get() }

    private val cachedByIdUseCase: GetCachedPaymentMethodByIdUseCase
        get() = cachedByIdLazy.value

    private val savedUseCase: GetSelectedPaymentMethodUseCase
        get() = savedUseCaseLazy.value

    fun getPaymentMethod(id: Int?, type: String?): Result<PaymentMethod> {
        // A null id skips this lookup entirely.
        val resultById = id?.let { cachedByIdUseCase.findById(it, type) }
        return resultById?.takeIf { it is Result.Success }
            ?: savedUseCase.getSelectedPaymentMethod().takeIf { it is Result.Success }
            ?: cachedByIdUseCase.findById(0, "Cash")
    }
}
