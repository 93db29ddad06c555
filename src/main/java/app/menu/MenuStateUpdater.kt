/*
 * Stores a new domain menu state in the repository, which is resolved from its Dagger provider the
 * first time update is called.
 */
package app.menu

import app.menu2.MenuItemsState
import menu.MenuRepository
import dagger.Lazy
import ui.toDtoMenuState

/**
 * Updater that passes a new menu state to the repository.
 */
class MenuStateUpdater(
    menuStateRepositoryLazy: Lazy<MenuRepository>
) {

    private val menuStateLazy =
        lazy { resolveMenuStateRepository(menuStateRepositoryLazy) }

    private val menuStateRepository: MenuRepository
        get() = menuStateLazy.value

    fun update(menuState: MenuItemsState) {
        // The domain state is converted with toDtoMenuState before being stored, so the repository
        // receives only the DTO form.
        menuStateRepository.setMenuState(menuState.toDtoMenuState())
    }

    private fun resolveMenuStateRepository(
        provider: Lazy<MenuRepository>
    ): MenuRepository {
        return provider.get()
    }
}
