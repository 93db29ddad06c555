/*
 * Round-trips the app's models through Room. Each test wraps models with their converter, inserts
 * them through a local data source over a DAO of a fresh in-memory database, then reads them back
 * and unwraps them. Comparing the results with the originals by equality needs these models to
 * compare by value. Some unwrap calls also take a Gson instance.
 */
package com.priravik.priravik.data.room

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.database.datasource.FavoriteLocalDataSourceImpl
import app.database.datasource.TariffLocalDataSourceImpl
import app.database.datasource.TripLocalDataSourceImpl
import app.di.providers.DatabaseDaos
import app.ride.model.OrderStatus
import com.google.gson.Gson
import com.priravik.core.database.room.AppDatabase
import com.priravik.priravik.struct.Point
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.TrackOrder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoredModelsTest {
    /**
     * Each test instance gets its own in-memory database, closed after the test; main-thread
     * queries are allowed because runBlocking runs on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext<Context>(), AppDatabase::class.java
    ).allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun tariffCategoriesAndTripTrackAreStoredAndReadBack() = runBlocking {
        val tariffs = TariffLocalDataSourceImpl(DatabaseDaos.tariffDao(db))
        val category = TariffCategory(id = 2L, name = "Cars", code = "CAR",
            tariffs = arrayListOf(Tariff(classId = 5, code = "CAR_ECONOMY", name = "Economy")))
        tariffs.insertAll(TariffCategoryConverter.wrapTariffCategories(listOf(category)))
        val read = TariffCategoryConverter.unwrapTariffCategories(tariffs.getAll(), Gson())
        assertEquals(listOf(category), read)
        // Checks a nested field directly: the tariff's classId 5 survives inside its category.
        assertEquals(5, read[0].tariffs!![0].classId)

        val trips = TripLocalDataSourceImpl(DatabaseDaos.tripDao(db))
        val track = TrackOrder(orderId = 42L, driverLat = 55.7, driverLon = 37.6, route = listOf(Point(55.7, 37.6, "start")))
        trips.insertTripDetails(TrackOrderConverter.wrapTrackOrder(track))
        // The track is found by its order id given as a string, 42 here.
        assertEquals(track, TrackOrderConverter.unwrapTrackOrder(trips.findTripDetailsById("42")))
        // An unknown id, 43, unwraps to null.
        assertNull(TrackOrderConverter.unwrapTrackOrder(trips.findTripDetailsById("43")))
    }

    @Test
    fun tripsOfACityAreStoredWithTheirStateAndReadBack() = runBlocking {
        val trips = TripLocalDataSourceImpl(DatabaseDaos.tripDao(db))
        val open = OrderStatus(id = 7L, uid = "u7", baseId = 3, statusCode = "DRIVER_SET", status = "Driver found")
        val closed = OrderStatus(id = 8L, uid = "u8", baseId = 3, isClosed = true, statusCode = "CLOSED_OK")
        trips.insertAll(StatusConverter.wrapStatuses(listOf(open, closed)))
        // Sorted by orderId so the order is fixed: the open trip 7 comes before the closed trip 8.
        val stored = trips.findByBaseId(3).sortedBy { it.orderId }
        // The open trip is stored with isActive 1 and the one with isClosed true with 0.
        assertEquals(listOf(1, 0), stored.map { it.isActive })
        assertEquals(listOf(open, closed), StatusConverter.unwrapStatuses(stored, Gson()))
        // Base id 4 has no trips, so the result is an empty list.
        assertTrue(trips.findByBaseId(4).isEmpty())
        // The lookup by uid u7 unwraps to the open trip alone.
        assertEquals(open, StatusConverter.unwrapStatus(trips.findByUid("u7"), Gson()))
    }

    @Test
    fun favouritesAreStoredUnderTheirTemplateId() = runBlocking {
        val favorites = FavoriteLocalDataSourceImpl(DatabaseDaos.favoriteDao(db))
        val home = Template(templateId = 9L, name = "Home", rem = "gate 2", tariffs = arrayListOf(4))
        favorites.insertAll(FavoriteConverter.wrapFavorites(listOf(home)))
        // findById takes the template id 9 as a string.
        assertEquals(home, FavoriteConverter.unwrapFavorite(favorites.findById("9")))
        assertEquals(listOf(home), FavoriteConverter.unwrapFavorites(favorites.getAll()))
    }
}
