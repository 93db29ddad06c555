package app.menu

import app.user.GetUserUseCase
import menu.MenuRepository
import dagger.Lazy

/**
 * Use case that records a menu item click for the current user's city;
 * returns false when the city is unknown.
 */
class MenuItemAccessChecker(
    getUserUseCaseLazy: Lazy<GetUserUseCase>,
    menuStateRepositoryLazy: Lazy<MenuRepository>
) {

    /**
     * Both dependencies are resolved on first use, not at construction.
     */
    private val userUseCase by lazy { resolveUserUseCase(getUserUseCaseLazy) }
    private val menuStateRepository by lazy { resolveMenuStateRepository(menuStateRepositoryLazy) }

    suspend fun isItemAvailable(type: String, timestamp: Long): Boolean {
        // With no known city, nothing is tracked, false is returned and the repository is never
        // resolved.
        val cityId = userUseCase.getUser().location?.id ?: return false
        return menuStateRepository.trackMenuClick(type, timestamp, cityId)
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
