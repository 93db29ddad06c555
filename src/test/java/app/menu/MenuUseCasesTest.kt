/*
 * Wires the menu use cases to a MenuStateRepositoryImpl over an in-memory Room database, and to
 * AuthPreferences on the app's account storages through GetUserUseCase. The test stores a rider
 * first, then pushes a menu state and reads it back through the flow use case and the
 * current-state provider. The access check and the click list both take the users, so the click
 * they share is kept under that rider's city.
 */
package app.menu

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import account.StorageFactory
import app.account.AuthSession
import app.auth3.AuthPreferences
import app.database.datasource.MenuLocalDataSourceImpl
import app.di.providers.DatabaseDaos
import app.menu.repository.MenuStateRepositoryImpl
import app.menu2.MenuItemLastClick
import app.menu3.MenuItemStateDto
import app.menu3.MenuStateDto
import app.user.GetUserUseCase
import com.priravik.core.database.room.AppDatabase
import dagger.Lazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The menu's use cases over the app's menu store: the pushed state as the menu reads it, and the clicks per city. */
@RunWith(RobolectricTestRunner::class)
class MenuUseCasesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * allowMainThreadQueries is needed because Dispatchers.Unconfined starts the repository's work
     * on the runBlocking thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val menu = MenuStateRepositoryImpl(Dispatchers.Unconfined, Lazy { MenuLocalDataSourceImpl(DatabaseDaos.cityDao(db)) })
    private val auth = AuthPreferences(Lazy { StorageFactory.accountStorage(context) }, Lazy { StorageFactory.longTermAccountStorage(context) })
    private val users = GetUserUseCase(Lazy { auth })

    /**
     * Each test gets a fresh database, so closing it drops every stored state and click.
     */
    @After
    fun tearDown() = db.close()

    @Test
    fun thePushedStateReachesTheMenuAndAClickIsKeptForTheRidersCity() = runBlocking {
        auth.setUser(AuthSession("+99990007733", 1, "key", "", AuthSession.UserLocation("dc", 12, 12, "Riverton", 55.0, 37.0), "", true, false))
        menu.setMenuState(MenuStateDto(null, listOf(MenuItemStateDto("NONCASH", 2))))

        // first() takes the flow's current value; countAll and the per-type count are read
        // separately, giving 0 and 2 here.
        val state = GetMenuStateFlowUseCase(Lazy { menu })().first()!!
        assertEquals(0, state.countAll)
        assertEquals(2, state.findCountByType("NONCASH"))
        assertEquals(2, CurrentMenuStateProvider(Lazy { menu }).get()?.findCountByType("NONCASH"))

        // isItemAvailable also records the click: nothing else stores NONCASH at 1_700_000_000,
        // yet the next line finds it in the rider's clicks.
        assertTrue(MenuItemAccessChecker(Lazy { users }, Lazy { menu }).isItemAvailable("NONCASH", 1_700_000_000L))
        assertEquals(listOf(MenuItemLastClick("NONCASH", 1_700_000_000L)), GetAllMenuItemsClicksUseCase(Lazy { users }, Lazy { menu })())
    }
}
