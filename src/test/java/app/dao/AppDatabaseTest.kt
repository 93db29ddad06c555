package app.dao

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.di.providers.DatabaseDaos
import app.entity.OnboardingEntity
import app.room.entity.JointTripEntity
import app.room.entity.SettingsRoomEntity
import app.room.entity.TripRoomEntity
import com.priravik.core.database.room.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private lateinit var db: AppDatabase

    @Before
    fun open() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    }

    @After
    fun close() = db.close()

    @Test
    fun tripsAreSavedAndReadActiveFirst() = runBlocking {
        val trips = DatabaseDaos.tripDao(db)
        trips.insertTrips(
            listOf(
                TripRoomEntity("1", "u1", 7, 0, 200L, "{\"a\":1}"),
                TripRoomEntity("2", "u2", 7, 1, 100L, null),
                TripRoomEntity("3", "u3", 8, 0, 300L, null),
            ),
        )
        assertEquals(listOf("2", "1"), trips.getTripsForBase(7).map { it.id })
        assertEquals("{\"a\":1}", trips.getTripByUid("u1")?.tripJson)
        assertEquals(2, trips.countTripsByBase(7))
        trips.deleteDetailsOlderThan(250L)
        assertEquals(listOf("3"), trips.getAllTrips().map { it.id })

        trips.insertTripEntries(listOf(JointTripEntity("j", 5L, "{}")))
        assertEquals(1, trips.countTrips())
        assertEquals("{}", trips.getTripEntry("j")?.tripJson)
    }

    @Test
    fun settingsRowIsReplacedAndCleared() = runBlocking {
        val settings = DatabaseDaos.pipeline(db)
        settings.run(SettingsRoomEntity(1, "{\"lang\":\"en\"}"))
        settings.run(SettingsRoomEntity(2, "{\"lang\":\"de\"}"))
        assertEquals(SettingsRoomEntity(2, "{\"lang\":\"de\"}"), settings.load())
        settings.prepare()
        assertNull(settings.load())
    }

    @Test
    fun onboardingReplaceKeepsOneRowOfAType() = runBlocking {
        val onboarding = DatabaseDaos.pushMessageStore(db)
        onboarding.insertPayload(OnboardingEntity("main", 0, null))
        onboarding.replace("main", OnboardingEntity("main", 1, "{}"))
        assertEquals(OnboardingEntity("main", 1, "{}"), onboarding.findByUuid("main"))
        assertEquals(1, onboarding.deleteByUuid("main"))
        assertNull(onboarding.findByUuid("main"))
    }
}
