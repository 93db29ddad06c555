/*
 * Reads the latest stored calculation result from the local queue and maps it to a domain
 * response, or returns null.
 */
package app.calculate

import app.item.ItemQueue
import data.mapper.toOrder
import domain.model.CalculateResponse
import dagger.Lazy

class GetLastCalculateUseCase(
    calculateLocalRepositoryLazy: Lazy<ItemQueue>
) {
    // Инъекция локального репозитория
    private val localRepository: ItemQueue by lazy { calculateLocalRepositoryLazy.get() }

    /**
     * Получение последнего значения результата расчета.
     * */
    fun getLastResult(): CalculateResponse? {
        // Yields null when no item is held or its response is null; otherwise maps the response,
        // keeping the item's id.
        return localRepository.get().value?.let { item ->
            item.response?.toOrder(
                id = item.id,
            )
        }
    }
}
