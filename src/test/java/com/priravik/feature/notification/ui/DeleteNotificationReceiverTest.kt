/*
 * Wires DeleteNotificationBroadcastReceiver by hand to a push message repository backed by an
 * in-memory Room database. The test stores one push message and checks that delivering the
 * receiver's own delete intent for that message's uuid removes it. The @Before and @After pair
 * gives each test a fresh database and then closes it. The receiver's scope uses a SupervisorJob
 * that the test holds, so the test can join the launched work before looking the message up again.
 */
package com.priravik.feature.notification.ui

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.database.datasource.PushMessageLocalDataSourceImpl
import app.di.providers.DatabaseDaos
import app.linkitems.Result
import app.log.NullLogger
import app.push2.DeletePushMessageByMessageIdUseCase
import app.push2.GetPushMessageByUuidUseCase
import app.push2.PushMessageFactory
import app.push2.SendPushMessageUseCase
import app.pushmessage.impl.PushMessageRepositoryImpl
import app.queue.UuidSelection
import com.priravik.core.database.room.AppDatabase
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import push.Channel

@RunWith(RobolectricTestRunner::class)
class DeleteNotificationReceiverTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var db: AppDatabase
    private lateinit var repository: PushMessageRepositoryImpl

    @Before
    fun open() {
        // allowMainThreadQueries lets the test's blocking calls reach Room without Room rejecting
        // queries on the main thread.
        db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        repository = PushMessageRepositoryImpl(Lazy { PushMessageLocalDataSourceImpl(DatabaseDaos.pushMessageDao(db)) })
    }

    @After
    fun close() = db.close()

    @Test
    fun dismissingTheNotificationDeletesItsPushMessage() {
        val getByUuid = GetPushMessageByUuidUseCase { repository }
        val message = PushMessageFactory { NullLogger() }.createMessage(
            mapOf("messageid" to "m1", "messagetype" to "PROMO", "message" to "Hello"), Channel.Push,
        )
        runBlocking { SendPushMessageUseCase { repository }.sendMessage(message) }
        // The lookup succeeds before the receiver runs, so the later Failure shows a deletion
        // rather than a message that was never stored.
        assertTrue(runBlocking { getByUuid(message.uuid) } is Result.Success)

        val job = SupervisorJob()
        val receiver = DeleteNotificationBroadcastReceiver().apply {
            // Runs on Dispatchers.IO under the test's own job, so the receiver's work leaves the
            // calling thread yet can still be joined below.
            scope = CoroutineScope(job + Dispatchers.IO)
            getPushMessageByUuidUseCase = Lazy { getByUuid }
            notificationUseCase = Lazy { DeletePushMessageByMessageIdUseCase({ repository }, { UuidSelection() }) }
        }
        // The app's component does not run in this test: the receiver counts as injected.
        DeleteNotificationReceiverBase::class.java.getDeclaredField("injected").apply { isAccessible = true }.setBoolean(receiver, true)

        val intent = DeleteNotificationBroadcastReceiver.createIntent(context, message.uuid)
        // The action is the package name with DELETE_NOTIFICATION appended directly, with no
        // separator in between.
        assertEquals(context.packageName + "DELETE_NOTIFICATION", intent.action)
        receiver.onReceive(context, intent)
        // Joining the job's children waits for whatever onReceive launched in the scope.
        runBlocking { job.children.forEach { it.join() } }

        assertTrue(runBlocking { getByUuid(message.uuid) } is Result.Failure)
    }
}
