/*
 * Stores a push in an in-memory Room database through the real repository, deletes it by the uuid
 * of the created message, and checks that a lookup by that uuid then fails.
 */
package app.push2

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.database.datasource.PushMessageLocalDataSourceImpl
import app.di.providers.DatabaseDaos
import app.linkitems.Result
import app.log.NullLogger
import app.pushmessage.impl.PushMessageRepositoryImpl
import app.queue.UuidSelection
import com.priravik.core.database.room.AppDatabase
import dagger.Lazy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import push.Channel

@RunWith(RobolectricTestRunner::class)
class DeletePushMessageByUuidTest {

    @Test
    fun aButtonPressDeletesTheStoredMessageNamedByItsUuid() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // allowMainThreadQueries lets the runBlocking body query the database on the test thread
        // without Room's main-thread check failing.
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        val repository = PushMessageRepositoryImpl(Lazy { PushMessageLocalDataSourceImpl(DatabaseDaos.pushMessageDao(db)) })
        // The data map holds no uuid; the uuid used below is read from the created message.
        val message = PushMessageFactory { NullLogger() }.createMessage(
            mapOf("messageid" to "m42", "messagetype" to "PROMO", "message" to "Hi"), Channel.Push,
        )
        SendPushMessageUseCase { repository }.sendMessage(message)

        // The delete use case is invoked directly with the uuid, as a function.
        DeletePushMessageByUuidUseCase({ repository }, { UuidSelection() })(message.uuid)

        // A Failure from the lookup is taken as proof that the stored row is gone.
        assertTrue(GetPushMessageByUuidUseCase { repository }(message.uuid) is Result.Failure)
        db.close()
    }
}
