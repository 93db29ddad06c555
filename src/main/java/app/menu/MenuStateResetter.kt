/*
 * Clears the menu state through the repository, which is fetched from its Dagger Lazy provider on
 * the first reset and reused afterwards.
 */
package app.menu

import menu.MenuRepository
import dagger.Lazy

/**
 * Use case that clears the menu state held by the repository.
 */
class MenuStateResetter(
    menuStateRepositoryLazy: Lazy<MenuRepository>
) {

    /**
     * Wrapping the provider in Kotlin lazy means that constructing this class never builds the
     * repository; only a reset call does.
     */
    private val menuStateLazy =
        lazy { resolveMenuStateRepository(menuStateRepositoryLazy) }

    private val menuStateRepository: MenuRepository
        get() = menuStateLazy.value

    fun reset() {
        menuStateRepository.clearMenu()
    }

    private fun resolveMenuStateRepository(
        provider: Lazy<MenuRepository>
    ): MenuRepository {
        return provider.get()
    }
}
