/*
 * Checks the two trip-info providers of TripInfoModuleProviders against a real TripsRepositoryImpl
 * backed by an in-memory Room database. The getter returns a pair of tracking count and last place
 * for a trip id, and the saver writes that pair. The trip with id 5 is saved first; before any
 * save, the getter gives (0, null), and after a save it gives back the saved count and
 * coordinates.
 */
package com.priravik.priravik.di.modules

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.data.local.LocalDataSourceImpl
import app.data.local.TripsRepositoryImpl
import app.database.datasource.FavoriteLocalDataSourceImpl
import app.database.datasource.TariffLocalDataSourceImpl
import app.database.datasource.TripLocalDataSourceImpl
import app.di.providers.DatabaseDaos
import app.ride.model.OrderStatus
import cache.ObjectCache
import com.priravik.core.database.room.AppDatabase
import geo.GeoLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TripInfoModuleProvidersTest {
    /**
     * allowMainThreadQueries lets the DAOs run on the test thread inside runBlocking. The database
     * lives only in memory and is closed after each test.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Context>(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    /**
     * All three local sources share one database, and Dispatchers.Unconfined keeps their work on
     * the calling thread, so each suspend call has finished when it returns.
     */
    private val trips = TripsRepositoryImpl(
        LocalDataSourceImpl(
            TripLocalDataSourceImpl(DatabaseDaos.tripDao(db)),
            FavoriteLocalDataSourceImpl(DatabaseDaos.favoriteDao(db)),
            TariffLocalDataSourceImpl(DatabaseDaos.tariffDao(db)),
            Dispatchers.Unconfined,
        ),
        ObjectCache(),
    )

    @After
    fun close() = db.close()

    @Test
    fun theTrackingCountAndLastPlaceOfATripAreSavedAndReadBackThroughTheTripStore() = runBlocking {
        // The trip row must exist first, since the getter and saver address it by the id 5 given
        // here.
        trips.saveTrips(listOf(OrderStatus(id = 5, baseId = 1)), 1)
        val read = TripInfoModuleProviders.provideRemainingTripInfoGetter(trips)
        val save = TripInfoModuleProviders.provideRemainingTripInfoSaver(trips)
        assertEquals(Pair(0, null), read(5L))

        // The saved count 3 and location must be read back unchanged; the coordinates are doubles,
        // so they are compared within 1e-9.
        save(5L, 3, GeoLocation(latitude = 55.75, longitude = 37.61))

        val (cycles, place) = read(5L)
        assertEquals(3, cycles)
        assertEquals(55.75, place!!.latitude, 1e-9)
        assertEquals(37.61, place.longitude, 1e-9)
    }
}
