package app.payment.usecase

import app.linkitems.Result
import app.mapping7.NoticeMapper
import model.Binding
import app.payments.TripRepository
import dagger.Lazy

class AlfaCreateBindingUseCase(
    paymentMethodsRepositoryLazy: Lazy<TripRepository>
) {
    /**
     * Resolved on first invoke, not when the use case is built.
     */
    private val repository: TripRepository by lazy { paymentMethodsRepositoryLazy.get() }

    /**
     * Takes no arguments, so the binding comes only from fetchCurrentTrip. Exceptions from that
     * call are not caught.
     */
    suspend operator fun invoke(): Result<Binding> {
        // вызываем метод
        val rawResponse = repository.fetchCurrentTrip()

        if (rawResponse != null) {
            // если вызов вернул НЕ null
            // конвертируем в доменную модель
            val domainModel = NoticeMapper.toDomain(rawResponse)
            // и возвращаем как Success
            return Result.Success(domainModel)

        } else {
            // если вернул null (ошибка)
            // результат -> Failure
            return Result.Failure(null)
        }
    }
}
