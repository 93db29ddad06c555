/*
 * Tests TripsRepositoryImpl, seen as TripDao, over a LocalDataSourceImpl on an in-memory Room
 * database plus an ObjectCache held by the test. Orders (OrderStatus) and shared trips
 * (ShortJointTrip) are saved in one call and read back as one list. In every assertion here the
 * endTime of an item equals its saved id, so the expected lists name items by id. Filtering by
 * city, deletion, per-city timestamps and the memory copy are covered.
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
import cache.ObjectCache
import com.priravik.core.database.room.AppDatabase
import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.Template
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TripsRepositoryImplTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Context>(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val memoryCache = ObjectCache()
    private val trips: TripDao = TripsRepositoryImpl(
        LocalDataSourceImpl(
            TripLocalDataSourceImpl(DatabaseDaos.tripDao(db)),
            FavoriteLocalDataSourceImpl(DatabaseDaos.favoriteDao(db)),
            TariffLocalDataSourceImpl(DatabaseDaos.tariffDao(db)),
            Dispatchers.Unconfined,
        ),
        memoryCache,
    )

    @After
    fun close() = db.close()

    @Test
    fun savedOrdersAndSharedTripsComeBackAsOneListLatestDeadlineFirst() = runBlocking {
        // The deadlines are 100 for order 1, 300 for shared trip 2 and 200 for order 3, so
        // latest-first gives 2, 3, 1.
        trips.saveTrips(
            listOf(
                OrderStatus(id = 1, baseId = 7, deadlineTimeStamp = 100),
                ShortJointTrip(id = 2, waitingDeadline = 300),
                OrderStatus(id = 3, baseId = 7, deadlineTimeStamp = 200),
            ),
            7,
        )

        assertEquals(listOf(2L, 3L, 1L), trips.getTrips(null)!!.map { it.endTime })
        assertEquals(listOf(2L, 3L, 1L), trips.getTrips(7)!!.map { it.endTime })
        // A city with no orders still gets shared trip 2: shared trips carry no base and are not
        // filtered out.
        assertEquals(listOf(2L), trips.getTrips(8)!!.map { it.endTime })
        // The count covers both kinds, two orders and one shared trip.
        assertEquals(3, trips.countTrips(null))
        assertEquals(3L, trips.getTrip(3)?.endTime)
    }

    @Test
    fun deletingRemovesAnOrderOrASharedTripAndReportsAnUnknownId() = runBlocking {
        trips.saveTrips(listOf(OrderStatus(id = 1, baseId = 7), ShortJointTrip(id = 2)), 7)

        // deleteTrip answers true for an order and for a shared trip, and false for an id that is
        // not stored.
        assertTrue(trips.deleteTrip(1))
        assertTrue(trips.deleteTrip(2))
        assertFalse(trips.deleteTrip(9))
        assertEquals(emptyList<Long>(), trips.getTrips(null)!!.map { it.endTime })
    }

    @Test
    fun aCitysStampIsKeptUntilItIsDropped() = runBlocking {
        // Saved with no city, so no timestamp exists for base 7 yet.
        trips.saveTrips(listOf(OrderStatus(id = 1, baseId = 7), OrderStatus(id = 4, baseId = 8)), null)
        assertNull(trips.getCachedTimestamp(7))

        // Stores 1234 as base 7's trip timestamp and gives its cached stamp a positive value.
        trips.isTripUpdated(7, 1234L)
        assertEquals(1234L, trips.getTripTimestamp(7))
        assertTrue(trips.getCachedTimestamp(7)!! > 0)

        // Dropping base 7 resets both stamps to 0 rather than null; the saved trips stay, so 1 and
        // 4 are still listed.
        trips.deleteTripsByBase(7)
        assertEquals(0L, trips.getCachedTimestamp(7))
        assertEquals(0L, trips.getTripTimestamp(7))
        assertEquals(listOf(1L, 4L), trips.getTrips(null)!!.map { it.endTime }.sorted())
    }

    @Test
    fun deletingAllTripsEmptiesTheStoreAndTheMemoryCopy() = runBlocking {
        trips.saveTrips(listOf(OrderStatus(id = 1, baseId = 7), ShortJointTrip(id = 2)), 7)
        // A value under the "Trips" key shows whether deleteAllTrips also clears the memory copy.
        memoryCache.put("Trips", listOf(1L))

        trips.deleteAllTrips()

        assertEquals(0, trips.countTrips(null))
        assertNull(memoryCache.get<List<Long>>("Trips"))
    }

    @Test
    fun clearingTripDetailsKeepsTheSavedFavourites() = runBlocking {
        // A second LocalDataSourceImpl over the same database, used only to read favourites
        // directly.
        val cache = LocalDataSourceImpl(
            TripLocalDataSourceImpl(DatabaseDaos.tripDao(db)),
            FavoriteLocalDataSourceImpl(DatabaseDaos.favoriteDao(db)),
            TariffLocalDataSourceImpl(DatabaseDaos.tariffDao(db)),
            Dispatchers.Unconfined,
        )
        cache.saveFavorites(listOf(Template(templateId = 5, name = "Home")), clearCache = true)

        // Clearing trip details must leave the favourite saved above in place.
        trips.deleteTripDetails()

        assertEquals("Home", cache.getFavorite(5)?.name)
    }
}
