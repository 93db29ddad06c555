/*
 * Exposes the repository's menu-state flow mapped to domain models. The repository is resolved
 * from its Dagger provider once, on the first invoke.
 */
package app.menu

import app.menu2.MenuItemsState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import menu.MenuRepository
import dagger.Lazy
import ui.toDomainMenuState

/**
 * Use case that exposes the menu state as a flow of domain models.
 */
class GetMenuStateFlowUseCase(
    menuStateRepositoryLazy: Lazy<MenuRepository>
) {

    private val menuStateLazy =
        lazy { resolveMenuStateRepository(menuStateRepositoryLazy) }

    private val menuStateRepository: MenuRepository
        get() = menuStateLazy.value

    /**
     * Each emission is converted as it arrives. A null state is passed through as null rather than
     * filtered out, so collectors must handle it.
     */
    operator fun invoke(): Flow<MenuItemsState?> =
        menuStateRepository.getMenuStateFlow().map { dto -> dto?.toDomainMenuState() }

    private fun resolveMenuStateRepository(
        provider: Lazy<MenuRepository>
    ): MenuRepository {
        return provider.get()
    }
}
