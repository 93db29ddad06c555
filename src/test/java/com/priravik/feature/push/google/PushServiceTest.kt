/*
 * Tests PushService's deliver and onNewToken against an in-memory Room database and a TokenStore
 * instead of injected dependencies. open() builds the service without create() and assigns its use
 * cases by hand, all sharing one coroutine scope that runs on the test's SupervisorJob. settle()
 * joins that job's children, so each test reads its results only after the service's launched work
 * is done.
 */
package com.priravik.feature.push.google

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.database.datasource.PushMessageLocalDataSourceImpl
import app.di.providers.DatabaseDaos
import app.linkitems.Result
import app.log.NullLogger
import app.model2.PushTokenDto
import app.push2.GetPushMessageByUuidUseCase
import app.push2.GetPushTokenSourceUseCase
import app.push2.PushMessageFactory
import app.push2.PushTokenSender
import app.push2.SendPushMessageUseCase
import app.pushmessage.impl.PushMessageRepositoryImpl
import app.pushtoken.google.PushTokenRemoteRepositoryImpl
import app.token.store.TokenStore
import com.priravik.core.database.room.AppDatabase
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import push.Channel

@RunWith(RobolectricTestRunner::class)
class PushServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var db: AppDatabase
    private lateinit var repository: PushMessageRepositoryImpl
    private val tokens = TokenStore()
    /**
     * Parent of the service's scope; as a SupervisorJob, one failing child does not cancel the
     * others, and settle() waits on its children.
     */
    private val job = SupervisorJob()
    private lateinit var service: PushService

    @Before
    fun open() {
        // Main-thread queries are allowed because the tests read through runBlocking on the test
        // thread.
        db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        repository = PushMessageRepositoryImpl(Lazy { PushMessageLocalDataSourceImpl(DatabaseDaos.pushMessageDao(db)) })
        // The service component is not built in this test: the fields are set as it would set them.
        service = Robolectric.buildService(PushService::class.java).get().apply {
            scope = CoroutineScope(job + Dispatchers.IO)
            createPushMessageUseCase = PushMessageFactory { NullLogger() }
            savePushMessageUseCase = SendPushMessageUseCase { repository }
            savePushTokenUseCase = PushTokenSender { tokens }
            // Token source taken from the remote repository on this context; the token test
            // expects this source to be recorded as google.
            getPushTokenSourceUseCase = GetPushTokenSourceUseCase { PushTokenRemoteRepositoryImpl(context) }
        }
    }

    @After
    fun close() = db.close()

    private fun settle() = runBlocking { job.children.forEach { it.join() } }

    @Test
    fun deliveredPushIsSavedOnThePushChannel() {
        service.deliver(mapOf("orderid" to "5", "messageid" to "m9", "messagetype" to "CLI_ORD_STATUS", "message" to "Driver found"))
        settle()

        // Takes the first emission of the repository's flow; the saved message must carry a uuid,
        // because the !! below requires it for the lookup.
        val saved = runBlocking { repository.get().first() }
        val stored = runBlocking { GetPushMessageByUuidUseCase { repository }(saved.uuid!!) } as Result.Success
        assertEquals("Driver found", stored.data.message)
        // A message that arrives through deliver is tagged with Channel.Push.
        assertEquals(Channel.Push, stored.data.channel)
    }

    @Test
    fun newTokenIsKeptWithItsSource() {
        service.onNewToken("tok-1")
        settle()
        // The saved DTO holds the token, the source google and true.
        assertEquals(PushTokenDto("tok-1", "google", true), tokens.get().value)
    }
}
