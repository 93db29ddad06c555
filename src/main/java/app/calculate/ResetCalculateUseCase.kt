package app.calculate

import app.item.ItemQueue
import dagger.Lazy

class ResetCalculateUseCase(
    calculateLocalRepositoryLazy: Lazy<ItemQueue>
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
