package app.calculate

import app.item.TripRepository
import data.mapper.toHeader
import domain.model.HeaderModel
import dagger.Lazy

/**
 * Unlike the carriers use case, this calls fetchTrips. A null response also gives an empty list.
 */
class CalculatePricesTariffsUseCase(
    calculateRemoteRepositoryLazy: Lazy<TripRepository>
) {
    // Инъекция удаленного репозитория (для расчета цен)
    private val remoteRepository: TripRepository by lazy { calculateRemoteRepositoryLazy.get() }

    /**
     * Рассчитывает цены для разных <b>тарифов</b>
     *
     * @param params Параметры запроса (общие для всех тарифов)
     * @param filterTariffIds Идентификаторы тарифов для фильтрации
     * */
    suspend fun calculate(
        params: Map<String, Any?>,
        filterTariffIds: List<Int>
    ): List<HeaderModel> {
        // The + operator builds a new map. If a key exists in both, the added tariffTypeIds entry
        // replaces the caller's value.
        val stableParams = params + buildMap {
            // Добавляем параметр с ID отфильтрованных тарифов если список не пустой
            if (filterTariffIds.isNotEmpty()) {
                // An empty filter list adds no key, so any tariffTypeIds already in params is sent
                // unchanged.
                put("tariffTypeIds", filterTariffIds)
            }
        }
        // Вызов удаленного репозитория
        val calculatePricesDto = remoteRepository.fetchTrips(stableParams)
        // Преобразуем в список доменных моделей
        return calculatePricesDto?.mapNotNull { it?.toHeader() } ?: emptyList()
    }
}
