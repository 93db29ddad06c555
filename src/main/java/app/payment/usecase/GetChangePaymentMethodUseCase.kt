package app.payment.usecase

import app.dto.AccountDto
import app.mapping7.OrderMapper
import app.payments.ItemHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.PaymentMethod
import dagger.Lazy

class GetChangePaymentMethodUseCase(
    repositoryLazy: Lazy<ItemHolder>
) {

    private val paymentMethodsLazy = lazy { repositoryLazy.get() }

    private val repository: ItemHolder
        get() = paymentMethodsLazy.value

    /**
     * Возвращает поток [PaymentMethod], полученный преобразованием данных репозитория.
     */
    fun observePaymentMethods(): Flow<PaymentMethod> =
        repository.get().mapToPaymentMethod()

    /**
     * A cold wrapper: each collect subscribes to source again, and mapping runs inside emit, so a
     * mapper exception surfaces from the collect call.
     */
    private class MappedPaymentMethodFlow(
        private val source: Flow<AccountDto>
    ) : Flow<PaymentMethod> {
        override suspend fun collect(collector: FlowCollector<PaymentMethod>) {
            source.collect(object : FlowCollector<AccountDto> {
                override suspend fun emit(value: AccountDto) {
                    val paymentMethod = OrderMapper.toDomain(value)
                    collector.emit(paymentMethod)
                }
            })
        }
    }

    private fun Flow<AccountDto>.mapToPaymentMethod() = MappedPaymentMethodFlow(this)
}
