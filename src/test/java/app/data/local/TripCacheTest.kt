/*
 * Checks LocalDataSourceImpl through its TripCache interface on an in-memory Room database, with
 * its trip, favourite and tariff sources all built on that one database. The Unconfined dispatcher
 * runs the cache's database work on the calling thread inside runBlocking. Orders of a city,
 * shared trips, a shared trip's cycles with a location, and favourite templates are each written
 * and read back.
 */
package app.data.local

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.database.datasource.FavoriteLocalDataSourceImpl
import app.database.datasource.TariffLocalDataSourceImpl
import app.database.datasource.TripLocalDataSourceImpl
import app.di.providers.DatabaseDaos
import app.ride.model.OrderStatus
import com.priravik.core.database.room.AppDatabase
import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.Template
import geo.GeoLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TripCacheTest {
    /**
     * Built per test instance, so every test starts from an empty database.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Context>(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val cache: TripCache = LocalDataSourceImpl(
        TripLocalDataSourceImpl(DatabaseDaos.tripDao(db)),
        FavoriteLocalDataSourceImpl(DatabaseDaos.favoriteDao(db)),
        TariffLocalDataSourceImpl(DatabaseDaos.tariffDao(db)),
        Dispatchers.Unconfined,
    )

    @After
    fun close() = db.close()

    @Test
    fun tripsOfACityAreSavedAndFoundByIdAndUid() = runBlocking {
        // The city passed, 7, matches the orders' baseId.
        cache.saveTripsForCity(listOf(OrderStatus(id = 11, uid = "U11", baseId = 7), OrderStatus(id = 12, uid = "U12", baseId = 7)), 7)

        assertEquals(listOf(11L, 12L), cache.getTripsByBase(7).map { it.id }.sorted())
        assertEquals("U12", cache.getCachedTrip(12)?.uid)
        assertEquals(11L, cache.getTripByUid("U11")?.id)
        // A base with no saved trips counts zero.
        assertEquals(0, cache.countTripsForBase(8))
    }

    @Test
    fun sharedTripsRemainingTripInfoAndFavouritesAreKept() = runBlocking {
        cache.saveTrips(listOf(ShortJointTrip(id = 21, date = "today"), ShortJointTrip(id = 22)))
        assertEquals("today", cache.getTrip(21)?.date)
        assertEquals(2, cache.getSavedTrips().size)

        cache.saveCyclesAndLocation(21, 3, GeoLocation(55.0, 37.0, altitude = 120.0))
        val (cycles, location) = cache.getCyclesAndLocation(21)
        // The location keeps its altitude as well as latitude and longitude.
        assertEquals(3 to listOf(55.0, 37.0, 120.0), cycles to listOf(location?.latitude, location?.longitude, location?.altitude))

        cache.saveFavorites(listOf(Template(templateId = 5, name = "Home")), clearCache = true)
        assertEquals("Home", cache.getFavorite(5)?.name)
        // An unknown template id gives null.
        assertNull(cache.getFavorite(6))
    }
}
