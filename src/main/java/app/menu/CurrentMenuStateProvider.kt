/*
 * Reads a one-off snapshot of the menu state. On first use it resolves the repository from the
 * Dagger Lazy, then maps the flow's current value to the domain model.
 */
package app.menu

import app.menu2.MenuItemsState
import menu.MenuRepository
import dagger.Lazy
import ui.toDomainMenuState

/**
 * Provider responsible for retrieving current menu state from repository.
 */
class CurrentMenuStateProvider(
    menuStateRepositoryLazy: Lazy<MenuRepository>
) {

    /**
     * Kotlin lazy is synchronized by default, so the repository is fetched from the Dagger
     * provider at most once, on the first get().
     */
    private val menuStateLazy =
        lazy { resolveMenuStateRepository(menuStateRepositoryLazy) }

    private val menuStateRepository: MenuRepository
        get() = menuStateLazy.value

    /**
     * Returns null whenever the flow currently holds no state.
     */
    fun get(): MenuItemsState? {
        return menuStateRepository.getMenuStateFlow().value?.toDomainMenuState()
    }

    private fun resolveMenuStateRepository(
        provider: Lazy<MenuRepository>
    ): MenuRepository {
        return provider.get()
    }
}
