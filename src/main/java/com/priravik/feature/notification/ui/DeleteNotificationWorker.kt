/*
 * Background job that clears a push notification. It cancels the shown notification by its integer
 * ID, then marks the stored push message with the given UUID as expired. Both values come from the
 * worker's input data under the keys the companion exposes. The scope and use cases are fetched
 * from the application's Hilt entry point, not from injected fields.
 */
package com.priravik.feature.notification.ui

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.logging3.logSevereError

import app.push2.GetPushMessageByUuidUseCase
import app.push2.PushMessageStatusUseCase

class DeleteNotificationWorker(private val appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    companion object {
        private val extraNotificationUuidKey = "extraNotificationUuid"
        private val extraNotificationIdKey = "extraNotificationId"
        fun getExtraNotificationIdKey() = extraNotificationIdKey
        fun getExtraNotificationUuidKey() = extraNotificationUuidKey
    }

    override fun doWork(): ListenableWorker.Result {
        runCatching {
            // 0 is both the default for a missing key and the value that skips cancelling.
            val notificationId = inputData.getInt(extraNotificationIdKey, 0)
            if (notificationId != 0) {
                with(NotificationManagerCompat.from(applicationContext)) {
                    cancel(notificationId)
                }
            }
            val entryPoint = EntryPointAccessors.fromApplication(appContext, WorkerDependencies::class.java)
            // The coroutine is only launched here, and doWork returns success without waiting for
            // it. runCatching therefore sees only exceptions thrown before the launch.
            entryPoint.getScope().launch {
                val notificationUuid = inputData.getString(getExtraNotificationUuidKey()).orEmpty()
                if (notificationUuid.isBlank()) return@launch
                val pushMessage = (entryPoint.getPushMessageByUuidUseCase().invoke(notificationUuid) as? app.linkitems.Result.Success)?.data
                pushMessage?.let { entryPoint.getSetPushMessageStatusUseCase().markExpired(it) }
            }
        }.onFailure { logSevereError(it) }
        return ListenableWorker.Result.success()
    }

    interface WorkerDependencies {
        fun getScope() : CoroutineScope
        fun getPushMessageByUuidUseCase(): GetPushMessageByUuidUseCase
        fun getSetPushMessageStatusUseCase() : PushMessageStatusUseCase
    }
}
