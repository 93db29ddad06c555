/*
 * Stores a new payment methods list in MemoryCache and in the repository. It then passes the
 * previously stored list and the new one to TryToAutoChangePaymentMethodUseCase, which may switch
 * the selected method.
 */
package app.payment.usecase

import cache.MemoryCache
import dagger.Lazy
import app.mapping7.OrderMapper
import model.PaymentMethod
import app.payments.TripRepository

class SetPaymentMethodsUseCase(
    memoryRepositoryLazy: Lazy<MemoryCache>,
    paymentsRepositoryLazy: Lazy<TripRepository>,
    tryToAutoChangePaymentMethodUseCaseLazy: Lazy<TryToAutoChangePaymentMethodUseCase>
) {
    private val memoryRepository by lazy {
        memoryRepositoryLazy.get()
    }
    private val paymentsRepository by lazy {
        paymentsRepositoryLazy.get()
    }
    private val tryToAutoChangePaymentMethodUseCase by lazy {
        tryToAutoChangePaymentMethodUseCaseLazy.get()
    }

    fun setPaymentMethods(list: List<PaymentMethod>) {
        // An empty list removes the cache key instead of being stored, so later cache reads return
        // an empty Success.
        if (list.isNotEmpty()) memoryRepository.put(
            "PaymentMethods",
            list
        ) else memoryRepository.remove("PaymentMethods")
        // The prior list is read before saveTrips runs, so autoChangePaymentMethod compares what
        // was stored with what is being stored now.
        val list2 = paymentsRepository.get().value.map { OrderMapper.toDomain(it) }
        val list3 = list.map { OrderMapper.toData(it) }
        paymentsRepository.saveTrips(list3)
        tryToAutoChangePaymentMethodUseCase.autoChangePaymentMethod(
            list2,
            list
        )
    }
}
