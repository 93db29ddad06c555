/*
 * Loads payment methods from the repository's searchTrips query and maps each entry to the domain
 * PaymentMethod. When any come back, it hands them to SetPaymentMethodsUseCase, so the memory
 * cache and the repository are updated before the caller receives them.
 */
package app.payment.usecase

import app.linkitems.Result
import dagger.Lazy
import app.mapping7.OrderMapper
import model.PaymentMethod
import app.payments.TripRepository

class FetchPaymentMethodsUseCase(
    paymentMethodsRepositoryLazy: Lazy<TripRepository>,
    setPaymentMethodsUseCaseLazy: Lazy<SetPaymentMethodsUseCase>,
) {
    private val paymentMethodsRepository by lazy {
        paymentMethodsRepositoryLazy.get()
    }
    private val setPaymentMethodsUseCase by lazy {
        setPaymentMethodsUseCaseLazy.get()
    }

    suspend fun fetchPaymentMethods(
        tripId: Long?,
        tariffIds: List<Int>?,
        availablePays: List<String>?
    ): Result<List<PaymentMethod>> {
        val list = paymentMethodsRepository.searchTrips(tripId, tariffIds, availablePays)
        // A null or empty answer yields Failure(null) and leaves the cache and the stored lists
        // untouched.
        return if (!list.isNullOrEmpty()) {
            val methodList = list.map { OrderMapper.toDomain(it) }
            setPaymentMethodsUseCase.setPaymentMethods(methodList)
            Result.Success(methodList)
        } else {
            Result.Failure(null)
        }
    }
}
