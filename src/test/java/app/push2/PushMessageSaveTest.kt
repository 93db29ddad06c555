/*
 * Checks how pushes built by PushMessageFactory are saved, using a fresh in-memory database for
 * each test. Each test builds a data map with a unique message id, creates a message, and saves it
 * with SendPushMessageUseCase. It then reads the message back by uuid. The checks cover the fields
 * parsed from the params JSON, the show-count limit for one type, and that unparsable params still
 * yield a message.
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
import com.priravik.core.database.room.AppDatabase
import dagger.Lazy
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import push.Channel
import push.PushMessageParams

@RunWith(RobolectricTestRunner::class)
class PushMessageSaveTest {
    private lateinit var db: AppDatabase
    private lateinit var repository: PushMessageRepositoryImpl
    private val factory = PushMessageFactory { NullLogger() }

    @Before
    fun open() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // A new database for each test, closed in close, so no stored message carries over to the
        // next test.
        db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        repository = PushMessageRepositoryImpl(Lazy { PushMessageLocalDataSourceImpl(DatabaseDaos.pushMessageDao(db)) })
    }

    @After
    fun close() = db.close()

    private fun data(type: String, params: String) = mapOf(
        "orderid" to "77", "messageid" to "m-$type-${System.nanoTime()}", "messagetype" to type,
        "message" to "Your car is waiting", "params" to params, "timestamp" to "2026-12-15 10:00",
    )

    @Test
    fun receivedPushIsSavedAndReadBackWithItsParams() = runBlocking {
        // showtype 3 is expected to give HeadsUp, a button with o of 1 to give isInside false, and
        // inbox 1 to set isInbox.
        val message = factory.createMessage(data("CLI_ORD", """{"showtype":3,"ttl":30,"inbox":1,"btns":[{"k":"ok","o":1}]}"""), Channel.Push)
        SendPushMessageUseCase { repository }.sendMessage(message)

        val saved = (GetPushMessageByUuidUseCase { repository }(message.uuid) as Result.Success).data
        assertEquals("77", saved.orderId)
        assertEquals(Channel.Push, saved.channel)
        assertEquals(PushMessageParams.ShowType.HeadsUp, saved.params?.showType)
        assertEquals(false, saved.params?.dialogButtons?.single()?.isInside)
        assertTrue(saved.isInbox)
        // The repository flow's first emitted message has this uuid.
        assertEquals(message.uuid, repository.get().first().uuid)
    }

    @Test
    fun showCountCapsHowOftenATypeIsStored() = runBlocking {
        val uuids = (1..3).map {
            // Each of the three PROMO messages carries showcnt 2.
            factory.createMessage(data("PROMO", """{"showcnt":2}"""), Channel.Push).also {
                SendPushMessageUseCase { repository }.sendMessage(it)
            }.uuid
        }
        val found = uuids.map { GetPushMessageByUuidUseCase { repository }(it) is Result.Success }
        // Only the first two are stored; the third lookup fails once the count of two is reached.
        assertEquals(listOf(true, true, false), found)
    }

    @Test
    fun unparsableParamsStillGiveAMessage() {
        // Unparsable params give null params, and the CLI_CHAT type alone still sets isCliChat.
        val message = factory.createMessage(data("CLI_CHAT", "{not json"), Channel.Push)
        assertEquals(null, message.params)
        assertTrue(message.isCliChat)
    }
}
