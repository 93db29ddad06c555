package app.menu

import app.menu2.MenuItemLastClick
import app.user.GetUserUseCase
import menu.MenuRepository
import dagger.Lazy as a_2
import ui.MenuItemClickMapper

/**
 * Use case that returns the menu item clicks stored for the current user's city.
 */
class GetAllMenuItemsClicksUseCase(
    getUserUseCaseLazy: a_2<GetUserUseCase>,
    menuStateRepositoryLazy: a_2<MenuRepository>
) {

    private val userUseCase by lazy { resolveUserUseCase(getUserUseCaseLazy) }
    private val menuStateRepository by lazy { resolveMenuStateRepository(menuStateRepositoryLazy) }

    suspend operator fun invoke(): List<MenuItemLastClick> {
        // With no known city, the result is an empty list and the repository is never resolved.
        val cityId = userUseCase.getUser().location?.id ?: return emptyList()
        // Each stored item goes through MenuItemClickMapper, and the repository's order is kept.
        return menuStateRepository.getMenuItemsForCity(cityId)
            .map { dto -> MenuItemClickMapper.toDomain(dto) }
    }

    private fun resolveUserUseCase(
        provider: a_2<GetUserUseCase>
    ): GetUserUseCase {
        return provider.get()
    }

    private fun resolveMenuStateRepository(
        provider: a_2<MenuRepository>
    ): MenuRepository {
        return provider.get()
    }
}
