/*
 * Resolves the selected payment method by reading two values from the repository and passing them
 * to GetCachedPaymentMethodByIdUseCase, whose lookup decides the Result. Both dependencies are
 * obtained lazily.
 */
package app.payment.usecase

import app.linkitems.Result
import model.PaymentMethod
import app.payments.TripRepository
import dagger.Lazy

class GetSelectedPaymentMethodUseCase(
    paymentMethodsRepositoryLazy: Lazy<TripRepository>,
    getCachedPaymentMethodByIdUseCaseLazy: Lazy<GetCachedPaymentMethodByIdUseCase>
) {
    private val repository: TripRepository by lazy { paymentMethodsRepositoryLazy.get() }
    private val cachedUseCase: GetCachedPaymentMethodByIdUseCase by lazy { getCachedPaymentMethodByIdUseCaseLazy.get() }

    /**
     * This function does not suspend, so both repository reads run synchronously in the caller.
     */
    fun getSelectedPaymentMethod(): Result<PaymentMethod> {
        // Получаем "сырые" данные из репозитория
        val sourceId = repository.getPendingCount()
        // An empty device id is turned into null before the lookup, so findById receives either a
        // non-empty string or null, never an empty one.
        val cachedId = repository.getDeviceId()
            .takeIf { it.isNotEmpty() } // Это вернет String?

        // Вызываем "вложенный" use case для поиска
        return cachedUseCase.findById(sourceId, cachedId)
    }
}
