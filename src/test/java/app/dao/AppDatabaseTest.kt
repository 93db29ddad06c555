/*
 * Tests each local data source on a fresh in-memory Room AppDatabase, built before and closed
 * after every test so no rows pass from one test to the next. Every source gets its DAO from a
 * DatabaseDaos accessor on that database, and each test writes rows through the source and then
 * checks lookups, replacements, counts, deletions and expiry through the same source.
 */
package app.dao

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.di.providers.DatabaseDaos
import app.database.datasource.FavoriteLocalDataSourceImpl
import app.database.datasource.MenuLocalDataSourceImpl
import app.database.datasource.NotificationLocalDataSourceImpl
import app.database.datasource.OnboardingLocalDataSourceImpl
import app.database.datasource.PushMessageLocalDataSourceImpl
import app.database.datasource.SettingsLocalDataSourceImpl
import app.database.datasource.TariffLocalDataSourceImpl
import app.database.datasource.TripLocalDataSourceImpl
import app.database.datasource.WebSocketEventLocalDataSource
import app.entity.Favorite
import app.entity.JointTrip
import app.entity.JointTripDetails
import app.entity.RemainingTripInfoEntity
import app.entity.TripDetailsEntity
import app.entity.TripEntity
import app.entity.TripEntity2
import app.entity.MenuClick
import app.entity.Notification2
import app.entity.OnboardingEntity
import app.entity.PushMessageDetailsEntity
import app.entity.PushMessageEntity
import app.entity.SettingsEntity
import app.entity.TariffEntity
import app.entity.WebSocketEventEntity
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
        // Room refuses queries on the main thread by default, and the tests call the sources from
        // the thread runBlocking runs on.
        db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    }

    @After
    fun close() = db.close()

    @Test
    fun tripsAreSavedAndReadActiveFirst() = runBlocking {
        val trips = TripLocalDataSourceImpl(DatabaseDaos.tripDao(db))
        trips.insertAll(
            listOf(
                TripEntity2("1", "u1", 7, 0, 200L, "{\"a\":1}"),
                TripEntity2("2", "u2", 7, 1, 100L, null),
                TripEntity2("3", "u3", 8, 0, 300L, null),
            ),
        )
        // Only base 7's rows are returned, and the row whose fourth value is 1 comes before the
        // one with 0, whatever the insert order.
        assertEquals(listOf("2", "1"), trips.findByBaseId(7).map { it.orderId })
        assertEquals("{\"a\":1}", trips.findByUid("u1")?.orderStatusJson)
        assertEquals(2, trips.countByBaseId(7))
        // The cut-off 250 removes the rows stamped 200 and 100, leaving only order "3", stamped
        // 300.
        trips.deleteDetailsOlderThan(250L)
        assertEquals(listOf("3"), trips.findAllVariants().map { it.orderId })
        // deleteAll answers the number of rows it removed, here the one left.
        assertEquals(1, trips.deleteAll())
        assertEquals(0, trips.countAll())
    }

    @Test
    fun sharedTripsDetailsAndRemainingInfoAreKept() = runBlocking {
        val trips = TripLocalDataSourceImpl(DatabaseDaos.tripDao(db))
        trips.insertJointTrips(listOf(JointTrip("j", 5L, "{}")))
        assertEquals(1, trips.countJointTrips())
        assertEquals(JointTrip("j", 5L, "{}"), trips.findJointTripById("j"))
        trips.insertJointTripDetails(JointTripDetails("j", "{\"d\":1}"))
        assertEquals("{\"d\":1}", trips.findJointTripDetailsById("j")?.json)
        trips.insertTripDetails(TripDetailsEntity("9", "{}"))
        assertEquals("{}", trips.findTripDetailsById("9")?.tripDetailsJson)
        trips.updateRemainingTripInfo(RemainingTripInfoEntity(9, 3, 1.5, 2.5, 0.0))
        // Remaining-trip info is read back by its trip id, 9, with every value intact.
        assertEquals(RemainingTripInfoEntity(9, 3, 1.5, 2.5, 0.0), trips.findByTripId(9))
        trips.updateTrip(TripEntity(baseId = 4, createTimestamp = 777L))
        assertEquals(777L, trips.getCountByBaseId(4))
        // The cut-off 6 removes the shared trip stamped 5, so the count drops to zero.
        trips.deleteOlderThan(6L)
        assertEquals(0, trips.countJointTrips())
    }

    @Test
    fun settingsAreReplacedAndClearedThroughTheLocalSource() = runBlocking {
        val settings = SettingsLocalDataSourceImpl(DatabaseDaos.pipeline(db))
        settings.save(SettingsEntity(1, "{\"lang\":\"en\"}"))
        settings.save(SettingsEntity(2, "{\"lang\":\"de\"}"))
        // The second save replaces the first even though its id differs, so get returns the row
        // saved last.
        assertEquals(SettingsEntity(2, "{\"lang\":\"de\"}"), settings.get())
        settings.clear()
        assertNull(settings.get())
    }

    @Test
    fun onboardingUpdateKeepsOneRowOfAType() = runBlocking {
        val onboarding = OnboardingLocalDataSourceImpl(DatabaseDaos.pushMessageStore(db))
        onboarding.save(OnboardingEntity("main", 0, null))
        // update by type replaces the stored row of that type with the new one.
        onboarding.update("main", OnboardingEntity("main", 1, "{}"))
        assertEquals(OnboardingEntity("main", 1, "{}"), onboarding.findByType("main"))
        assertNull(onboarding.findByType("other"))
    }

    @Test
    fun favoritesMenuClicksAndPushDetailsRoundTrip() = runBlocking {
        val favorites = FavoriteLocalDataSourceImpl(DatabaseDaos.favoriteDao(db))
        favorites.insertAll(listOf(Favorite("7", "{\"name\":\"home\"}"), Favorite("8", null)))
        assertEquals(Favorite("7", "{\"name\":\"home\"}"), favorites.findById("7"))
        assertEquals(2, favorites.getAll().size)

        val menu = MenuLocalDataSourceImpl(DatabaseDaos.cityDao(db))
        menu.insert(MenuClick("support", 10L, 3))
        menu.insert(MenuClick("history", 11L, 4))
        // Only the click saved with city 3 is returned; the one with city 4 is left out.
        assertEquals(listOf(MenuClick("support", 10L, 3)), menu.findByCityId(3))

        val push = PushMessageLocalDataSourceImpl(DatabaseDaos.pushMessageDao(db))
        push.insertAll(listOf(PushMessageEntity(uuid = "u", messageId = "m", pushMessageJson = "{}")))
        push.insert(PushMessageDetailsEntity("promo", 2))
        assertEquals("u", push.findByMessageId("m")?.uuid)
        // Push details are found by their type and keep the count they were saved with.
        assertEquals(2, push.findByType("promo")?.showCount)
        // deleteByIds works on message ids and answers how many rows went, so the later uuid
        // lookup finds nothing.
        assertEquals(1, push.deleteByIds(listOf("m")))
        assertNull(push.findByUuid("u"))
    }

    @Test
    fun inboxNotificationsExpireAfterTheirLifetime() = runBlocking {
        val inbox = NotificationLocalDataSourceImpl(DatabaseDaos.sessionDao(db))
        // One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
        val day = 24L * 60 * 60 * 1000
        inbox.insert(Notification2(uuid = "a", messageId = "1", deliveryTimestamp = 0L, inboxLifetime = 2))
        inbox.insert(Notification2(uuid = "b", messageId = "2", deliveryTimestamp = 0L, inboxLifetime = null))
        inbox.insert(Notification2(uuid = "c", messageId = "3", deliveryTimestamp = 0L, inboxLifetime = 5, json = "{}"))
        // At two days, "a" (delivered at 0, lifetime 2) is removed, so reaching the lifetime
        // exactly counts as expired; "b" with no lifetime and "c" with lifetime 5 stay.
        assertEquals(1, inbox.deleteExpired(2 * day))
        assertNull(inbox.findByUuid("a"))
        assertEquals(listOf("b", "c"), inbox.getAll().map { it.uuid }.sorted())
        assertEquals("{}", inbox.findById("3")?.json)
        // deleteByUuids answers the number of rows removed, here both that remained.
        assertEquals(2, inbox.deleteByUuids(listOf("b", "c")))
    }

    @Test
    fun tariffsAreReplacedByCodeAndCleared() = runBlocking {
        val tariffs = TariffLocalDataSourceImpl(DatabaseDaos.tariffDao(db))
        tariffs.insertAll(listOf(TariffEntity("econom", "{\"p\":1}"), TariffEntity("comfort", null)))
        // Inserting an existing code replaces that row, so "econom" now holds {"p":2} and
        // "comfort" is untouched.
        tariffs.insertAll(listOf(TariffEntity("econom", "{\"p\":2}")))
        assertEquals(
            listOf(TariffEntity("comfort", null), TariffEntity("econom", "{\"p\":2}")),
            tariffs.getAll().sortedBy { it.code },
        )
        assertEquals(2, tariffs.count())
        assertEquals(emptyList<TariffEntity>(), tariffs.getAll())
    }

    @Test
    fun websocketEventsAreFoundOnlyUntilTheyExpire() = runBlocking {
        val events = WebSocketEventLocalDataSource(DatabaseDaos.expiringEventDao(db))
        events.insert(WebSocketEventEntity("old", 100L))
        events.insert(WebSocketEventEntity("new", 500L))
        // With 300 as the time, only an event stamped after it is found: "new" at 500 is, "old" at
        // 100 is not.
        assertEquals(WebSocketEventEntity("new", 500L), events.findByGuid("new", 300L))
        assertNull(events.findByGuid("old", 300L))
        // deleteExpired(300) removes "old" for good: it stays absent even when looked up with time
        // 0, while "new" is still found.
        events.deleteExpired(300L)
        assertNull(events.findByGuid("old", 0L))
        assertEquals(WebSocketEventEntity("new", 500L), events.findByGuid("new", 0L))
    }
}
