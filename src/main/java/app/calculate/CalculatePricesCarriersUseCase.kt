package app.calculate

import app.item.TripRepository
import data.mapper.toHeader
import domain.model.HeaderModel
import dagger.Lazy

/**
 * The repository is resolved only on the first call to calculate. A null result from
 * fetchActiveTrips gives an empty list, not an error.
 */
class CalculatePricesCarriersUseCase(
    calculateRemoteRepositoryLazy: Lazy<TripRepository>
) {
    // Инъекция удаленного репозитория (для расчета цен)
    private val remoteRepository: TripRepository by lazy { calculateRemoteRepositoryLazy.get() }

    /**
     * Рассчитывает цены для разных <b>перевозчиков</b>
     *
     * @param params Параметры запроса
     * */
    suspend fun calculate(
        params: Map<String, Any?>,
    ): List<HeaderModel> {
        // Вызов удаленного репозитория
        val calculateResultDto = remoteRepository.fetchActiveTrips(params)
        // Преобразуем в список доменных моделей
        return calculateResultDto?.mapNotNull { it?.toHeader() } ?: emptyList()
    }
}
