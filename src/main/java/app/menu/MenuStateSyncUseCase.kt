/*
 * Wraps one suspending repository call for callers, resolving the repository from its Dagger
 * provider on the first sync.
 */
package app.menu

import menu.MenuRepository
import dagger.Lazy

/**
 * Use case that runs the menu state repository's suspending call.
 */
class MenuStateSyncUseCase(
    menuStateRepositoryLazy: Lazy<MenuRepository>
) {

    private val menuStateLazy =
        lazy { resolveMenuStateRepository(menuStateRepositoryLazy) }

    private val menuStateRepository: MenuRepository
        get() = menuStateLazy.value

    suspend fun sync() {
        // The result of isMenuEnabled is not used. sync only awaits the call, so any exception
        // from it reaches the caller.
        menuStateRepository.isMenuEnabled()
    }

    private fun resolveMenuStateRepository(
        provider: Lazy<MenuRepository>
    ): MenuRepository {
        return provider.get()
    }
}
