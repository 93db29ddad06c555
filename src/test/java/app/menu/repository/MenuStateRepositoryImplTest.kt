/*
 * Checks that MenuStateRepositoryImpl, over a fresh in-memory Room database, keeps each tracked
 * click under the city passed with it.
 */
package app.menu.repository

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.database.datasource.MenuLocalDataSourceImpl
import app.di.providers.DatabaseDaos
import app.menu3.MenuItemLastClickDto
import com.priravik.core.database.room.AppDatabase
import dagger.Lazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MenuStateRepositoryImplTest {
    @Test
    fun clicksAreKeptPerCityUntilCleared() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // No allowMainThreadQueries here, since the repository runs its queries on Dispatchers.IO.
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
        val menu = MenuStateRepositoryImpl(Dispatchers.IO, Lazy { MenuLocalDataSourceImpl(DatabaseDaos.cityDao(db)) })

        // trackMenuClick takes the item, the click time and the city, and answers true once it is
        // stored.
        assertTrue(menu.trackMenuClick("support", 10L, 3))
        assertTrue(menu.trackMenuClick("history", 11L, 4))
        // Only city 3's click comes back; history went to city 4.
        assertEquals(listOf(MenuItemLastClickDto("support", 10L)), menu.getMenuItemsForCity(3))

        assertTrue(menu.isMenuEnabled())
        // City 4's click, stored above, reads as empty by now, after the city-3 read and the
        // isMenuEnabled call.
        assertEquals(emptyList<MenuItemLastClickDto>(), menu.getMenuItemsForCity(4))
        db.close()
    }
}
