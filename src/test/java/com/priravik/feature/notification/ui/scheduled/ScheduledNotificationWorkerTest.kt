/*
 * Checks that a deferred reminder saved in the notification store gets its localized title and
 * text from ScheduledNotificationWorker. The test stores a message under uuid r1 through
 * SaveNotificationUseCase, gives the worker that uuid in its input data and calls doWork directly.
 * It then waits for every child coroutine of the worker entry point's scope to finish. Only after
 * that join does it read the message back through the lookup use case exposed for
 * DeleteNotificationWorker.
 */
package com.priravik.feature.notification.ui.scheduled

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import app.database.datasource.NotificationLocalDataSourceImpl
import app.di.providers.DatabaseDaos
import app.linkitems.Result
import app.log.NullLogger
import app.push2.PushMessageFactory
import com.priravik.data.repository.notification.impl.NotificationsRepositoryImpl
import com.priravik.feature.notification.ui.DeleteNotificationWorker
import com.priravik.priravik.R
import dagger.Lazy
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import notifications.SaveNotificationUseCase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import push.Channel
import push.PushMessageParams
import java.util.UUID
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ScheduledNotificationWorkerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * The reminder the manager stored in the inbox goes out on the push pipeline when its worker
     * runs for a rider who has not signed in, with the title and text in the app's language.
     */
    @Test
    fun storedReminderGoesOutOnThePushPipelineForARiderNotSignedIn() = runBlocking {
        // A database built from the app's migrations rather than an in-memory one; the test closes
        // it at the end.
        val db = DatabaseDaos.appDatabase(DatabaseDaos.migrations(context), context)
        val inbox = NotificationsRepositoryImpl(Dispatchers.IO, Lazy { NotificationLocalDataSourceImpl(DatabaseDaos.sessionDao(db)) })
        // The copy pins the uuid the worker will look up and the DEFERRED type, and it empties
        // message and params, so the later asserts can pass only if the worker fills them in.
        val reminder = PushMessageFactory { NullLogger() }.createMessage(emptyMap(), Channel.Dialogue)
            .copy(uuid = "r1", messageType = "DEFERRED", message = "", params = PushMessageParams.empty())
        // Stores the reminder before the worker runs, so the worker's lookup by uuid has something
        // to find.
        SaveNotificationUseCase { inbox }(reminder, false)

        val executor = Executors.newSingleThreadExecutor()
        // Hand-built WorkerParameters: the input data carries the uuid under extraPushMessageUuid,
        // and run attempt and generation are both 0. One single-thread executor serves as both the
        // background executor and the task executor. The progress and foreground updaters return
        // futures that are created but never set.
        val params = WorkerParameters(UUID.randomUUID(), workDataOf("extraPushMessageUuid" to "r1"), emptyList(),
            WorkerParameters.RuntimeExtras(), 0, 0, executor, WorkManagerTaskExecutor(executor),
            WorkerFactory.getDefaultWorkerFactory(), { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() })
        // doWork is called on the test thread, not scheduled through WorkManager.
        ScheduledNotificationWorker(context, params).doWork()
        val entryPoint = EntryPointAccessors.fromApplication(context, ScheduledNotificationWorker.WorkerEntryPoint::class.java)
        // Joins each child of the entry point scope's Job, so that work launched from doWork has
        // finished before the read; the !! requires that scope to carry a Job.
        entryPoint.scope.coroutineContext[Job]!!.children.forEach { it.join() }

        val sent = EntryPointAccessors.fromApplication(context, DeleteNotificationWorker.WorkerDependencies::class.java)
            .getPushMessageByUuidUseCase()("r1") as Result.Success
        // Both expected strings come from app resources, so they follow the locale the test runs
        // in.
        assertEquals(context.getString(R.string.deferred_text), sent.data.message)
        assertEquals(context.getString(R.string.deferred_title), sent.data.params?.header)
        db.close()
    }
}
