package app.menu

import menu.MenuRepository
import dagger.Lazy as a_2

/**
 * Use case that runs the menu state repository's suspending call.
 */
class MenuStateSyncUseCase(
    menuStateRepositoryLazy: a_2<MenuRepository>
) {

    /**
     * The repository is taken from the provider on first use, not at construction.
     */
    private val menuStateLazy =
        lazy { resolveMenuStateRepository(menuStateRepositoryLazy) }

    private val menuStateRepository: MenuRepository
        get() = menuStateLazy.value

    /**
     * isMenuEnabled is called only for its effect, and its result is discarded.
     */
    suspend fun sync() {
        menuStateRepository.isMenuEnabled()
    }

    private fun resolveMenuStateRepository(
        provider: a_2<MenuRepository>
    ): MenuRepository {
        return provider.get()
    }
}
