package app.payment.usecase

import app.linkitems.Result
import app.mapping7.NoticeMapper
import model.Binding
import app.payments.TripRepository
import dagger.Lazy

class DeleteBankCardUseCase(
    paymentMethodsRepositoryLazy: Lazy<TripRepository>
) {
    private val repository: TripRepository by lazy { paymentMethodsRepositoryLazy.get() }
    /**
     * Both ids go to fetchBinding unchanged. Null becomes Failure(null) without a cause, and
     * exceptions from the call are not caught here.
     */
    suspend fun deleteBankCard(accountId: Int, bindingId: Long): Result<Binding> {
        // Вызываем функцию repository и передаем результат
        val rawResponse = repository.fetchBinding(accountId, bindingId)
        if (rawResponse != null) {
            // Если вызов вернул НЕ null
            val domainModel = NoticeMapper.toDomain(rawResponse) // конвертируем в доменную модель
            return Result.Success(domainModel) // возвращаем Success
        } else {
            // Если вернул null (ошибка)
            return Result.Failure(null) // возвращаем нашу ошибку
        }
    }
}
