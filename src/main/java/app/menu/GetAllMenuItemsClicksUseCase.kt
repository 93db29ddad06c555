/*
 * Looks up the current user's city and returns that city's stored menu-item clicks as domain
 * objects. Both dependencies are resolved from Dagger Lazy providers only when first used.
 */
package app.menu

import app.menu2.MenuItemLastClick
import app.user.GetUserUseCase
import menu.MenuRepository
import dagger.Lazy
import ui.MenuItemClickMapper

/**
 * Use case that returns the menu item clicks stored for the current user's city.
 */
class GetAllMenuItemsClicksUseCase(
    getUserUseCaseLazy: Lazy<GetUserUseCase>,
    menuStateRepositoryLazy: Lazy<MenuRepository>
) {

    private val userUseCase by lazy { resolveUserUseCase(getUserUseCaseLazy) }
    private val menuStateRepository by lazy { resolveMenuStateRepository(menuStateRepositoryLazy) }

    suspend operator fun invoke(): List<MenuItemLastClick> {
        // A user without a location, or a location with a null id, short-circuits to an empty list
        // without touching the repository.
        val cityId = userUseCase.getUser().location?.id ?: return emptyList()
        return menuStateRepository.getMenuItemsForCity(cityId)
            .map { dto -> MenuItemClickMapper.toDomain(dto) }
    }

    private fun resolveUserUseCase(
        provider: Lazy<GetUserUseCase>
    ): GetUserUseCase {
        return provider.get()
    }

    private fun resolveMenuStateRepository(
        provider: Lazy<MenuRepository>
    ): MenuRepository {
        return provider.get()
    }
}
