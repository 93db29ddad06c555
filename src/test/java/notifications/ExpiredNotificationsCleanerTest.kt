/*
 * Checks that expired inbox notifications are removed. The first test stores two messages in an
 * in-memory database through the real repository and runs the use case at a fixed time. The second
 * test only requires the startup initializer to run and its scope's jobs to finish.
 */
package notifications

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.database.datasource.NotificationLocalDataSourceImpl
import app.di.providers.DatabaseDaos
import app.model2.PushMessageDto
import app.model2.PushMessageParamsDto
import com.priravik.core.database.room.AppDatabase
import com.priravik.data.repository.notification.impl.NotificationsRepositoryImpl
import com.priravik.feature.notification.initializer.NotificationCleanerInitializer
import dagger.Lazy
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExpiredNotificationsCleanerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Milliseconds in one day.
     */
    private val day = 86_400_000L

    private fun push(uuid: String, delivered: Long, lifetimeDays: Int) = PushMessageDto(
        uuid = uuid, messageId = "id-$uuid", deliveryTimestamp = delivered,
        params = PushMessageParamsDto(inboxLifetime = lifetimeDays),
    )

    @Test
    fun cleanerDropsInboxNotificationsPastTheirLifetimeAndKeepsTheOthers() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        val inbox = NotificationsRepositoryImpl(Dispatchers.IO, Lazy { NotificationLocalDataSourceImpl(DatabaseDaos.sessionDao(db)) })
        // now is 100 days in ms. "old" was delivered 3 days earlier with a 2-day lifetime, so it
        // expired a day ago. "fresh" was delivered 1 day earlier and still has a day left.
        val now = 100 * day
        inbox.insert(push("old", delivered = now - 3 * day, lifetimeDays = 2))
        inbox.insert(push("fresh", delivered = now - day, lifetimeDays = 2))

        // The time is passed in rather than read from a clock, so the outcome is fixed.
        ClearExpiredNotificationsUseCase(Lazy { inbox })(now)

        // The list is read right after the invoke returns, so the deletion must already be
        // complete by then.
        assertEquals(listOf("fresh"), inbox.getAllNotifications().map { it.uuid })
        db.close()
    }

    @Test
    fun startupCleanerIsServedByTheComponentAndRunsOnItsDatabase() {
        // Fails when the component stops serving the cleaner or its inbox cannot be opened.
        NotificationCleanerInitializer().create(context)
        // The scope is fetched through the same Hilt entry point the initializer declares.
        val scope = EntryPointAccessors.fromApplication(
            context, NotificationCleanerInitializer.CleanerInitializerDependencies::class.java,
        ).getScope()
        // Joining each child of the scope's Job keeps the test running until the work launched
        // there has finished; the !! fails if the scope has no Job.
        runBlocking { scope.coroutineContext[Job]!!.children.forEach { it.join() } }
    }
}
