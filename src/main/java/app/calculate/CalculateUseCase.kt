package app.calculate

import app.item.ItemQueue
import app.item.TripRepository
import app.linkitems.Result
import calculation.dto.CalculateItemDto
import data.mapper.toOrder
import domain.model.CalculateResponse
import dagger.Lazy

/**
 * When success is false or null, calculate returns Failure(null) and nothing is enqueued. On
 * success, the raw response is enqueued first, with the current wall-clock time and the id. Only
 * then is Success returned with the mapped order.
 */
class CalculateUseCase(
    calculateRemoteRepositoryLazy: Lazy<TripRepository>,
    calculateLocalRepositoryLazy: Lazy<ItemQueue>
) {
    // Инъекция удаленного репозитория (для расчета цен)
    private val remoteRepository: TripRepository by lazy { calculateRemoteRepositoryLazy.get() }

    // Инъекция локального репозитория
    private val localRepository: ItemQueue by lazy { calculateLocalRepositoryLazy.get() }

    /**
     * Рассчитывает стоимость.
     *
     * @param id Идентификатор, передаваемый в запрос и сохраняемый вместе с результатом.
     * @param params Параметры запроса.
     * */
    suspend fun calculate(
        id: Long,
        params: Map<String, Any?>
    ): Result<CalculateResponse> {
        // Вызов удаленного репозитория
        val calculateResultDto = remoteRepository.fetchTripDetails(
            tripId = id,
            params = params
        ); if (calculateResultDto.success != true) return Result.Failure(null)
        // Сохраняем результат в локальном репозитории
        localRepository.enqueue(
            item = CalculateItemDto(
                timestamp = System.currentTimeMillis(),
                id = id,
                response = calculateResultDto
            )
        )
        // Получает результат и возвращает его в нужный формат
        return Result.Success(
            data = calculateResultDto.toOrder(
                id = id,
            ),
        )
    }
}
