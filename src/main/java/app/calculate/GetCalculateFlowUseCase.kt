package app.calculate

import app.item.ItemQueue
import data.mapper.toOrder
import domain.model.CalculateResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import dagger.Lazy

/**
 * Every emission is mapped, even a null item. In that case toOrder gets a null response and a null
 * id, so the mapper decides what is emitted.
 */
class GetCalculateFlowUseCase(
    calculateLocalRepositoryLazy: Lazy<ItemQueue>
) {
    // Инъекция локального репозитория
    private val localRepository: ItemQueue by lazy { calculateLocalRepositoryLazy.get() }

    /**
     * Получение реактивного потока результатов расчета.
     * Используется для подписки на изменения.
     * */
    fun observe(): Flow<CalculateResponse?> {
        // Получаем реактивный поток результатов расчета из локального репозитория
        val flow = localRepository.get()
        // Преобразуем поток DTO в поток доменных моделей
        return flow.map { item ->
            item?.response.toOrder(
                id = item?.id,
            )
        }
    }
}
