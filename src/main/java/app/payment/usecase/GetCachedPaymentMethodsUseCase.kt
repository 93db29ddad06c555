/*
 * Reads the payment methods list stored in MemoryCache under the "PaymentMethods" key, which is
 * the key SetPaymentMethodsUseCase writes and removes.
 */
package app.payment.usecase

import cache.MemoryCache
import app.linkitems.Result
import dagger.Lazy
import model.PaymentMethod

class GetCachedPaymentMethodsUseCase(
    memoryRepositoryLazy: Lazy<MemoryCache>
) {
    private val memoryRepository by lazy {
        memoryRepositoryLazy.get()
    }

    fun getCachedPaymentMethods(): Result<List<PaymentMethod>> {
        return try {
            // A missing entry gives an empty Success; a stored value that is not a List throws on
            // the cast and is returned as Failure.
            val cachedMethods = memoryRepository.get("PaymentMethods") as List<PaymentMethod>? ?: emptyList()
            Result.Success(cachedMethods)
        } catch (e: Throwable) {
            Result.Failure(e)
        }
    }
}
