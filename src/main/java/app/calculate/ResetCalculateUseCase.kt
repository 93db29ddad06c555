package app.calculate

import app.item.ItemQueue
import dagger.Lazy as a_2

class ResetCalculateUseCase(
    calculateLocalRepositoryLazy: a_2<ItemQueue>
) {
    // Инъекция локального репозитория
    private val localRepository: ItemQueue by lazy { calculateLocalRepositoryLazy.get() }

    /**
     * Сброс сохраненных данных (очистка результатов расчета).
     * */
    fun reset() {
        // Acts on the same local queue that the Get use cases read.
        localRepository.reset()
    }
}
