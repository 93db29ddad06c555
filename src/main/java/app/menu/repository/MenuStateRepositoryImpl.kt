/*
 * Holds an in-memory menu state in a StateFlow and reads and writes menu click records through a
 * CityDao on the given dispatcher. Each database call catches any Throwable, logs it and returns a
 * fallback value (false or an empty list) instead of throwing.
 */
package app.menu.repository

import app.entity.MenuClick
import app.logging3.logSevereError
import app.menu3.MenuItemLastClickDto
import app.menu3.MenuStateDto
import dagger.Lazy
import dao.CityDao
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import menu.MenuRepository

class MenuStateRepositoryImpl(
    private val dispatcher: CoroutineDispatcher,
    private val menuLocalDataSourceLazy: Lazy<CityDao>
): MenuRepository {

    /**
     * The DAO is not taken from the dagger Lazy until the first database call, and the by-lazy
     * delegate keeps that instance after the first get.
     */
    private val menuLocalDataSource by lazy { menuLocalDataSourceLazy.get() }

    private val menuState: MutableStateFlow<MenuStateDto?> = MutableStateFlow(null)
    /**
     * This is the read-only view returned by getMenuStateFlow; setMenuState and clearMenu are the
     * only writers of the value.
     */
    private val menuStateFlow = menuState.asStateFlow()

    override fun setMenuState(menuState: MenuStateDto) {
        this.menuState.value = menuState
    }

    override suspend fun isMenuEnabled(): Boolean {
        return withContext(dispatcher) {
            try {
                // The count result is discarded; the call only checks that the table can be
                // queried, and if it can, the in-memory state is reset before returning true.
                menuLocalDataSource.count()
                clearMenu()
                true
            } catch (t: Throwable) {
                logSevereError(t)
                false
            }
        }
    }

    override suspend fun getMenuItemsForCity(cityId: Int): List<MenuItemLastClickDto> {
        return withContext(dispatcher) {
            try {
                // A null result from the DAO becomes an empty list, and each record keeps only its
                // type and timestamp.
                menuLocalDataSource.findByCityId(cityId)?.map {
                    MenuItemLastClickDto(it.type, it.timestamp)
                }.orEmpty()
            } catch (t: Throwable) {
                logSevereError(t)
                emptyList()
            }
        }
    }

    override fun clearMenu() {
        menuState.value = null
    }

    override fun getMenuStateFlow(): StateFlow<MenuStateDto?> = menuStateFlow

    override suspend fun trackMenuClick(
        type: String,
        timestamp: Long,
        index: Int
    ): Boolean {
        return withContext(dispatcher) {
            try {
                // The index parameter is stored as the record's cityId, so click records are
                // matched later when getMenuItemsForCity is called with that same value.
                menuLocalDataSource.insert(
                    MenuClick(type = type, timestamp = timestamp, cityId = index)
                )
                true
            } catch (t: Throwable) {
                logSevereError(t)
                false
            }
        }
    }

}
