/*
 * Runs as a WorkManager job. It looks up a stored push message by the UUID in its input data. If
 * the user has no phone or auth key and the Toggleable is off, it resends that message with
 * deferred title and text strings. All dependencies come from a Hilt entry point, and the lookup
 * and send run in a coroutine on the injected scope.
 */
package com.priravik.feature.notification.ui.scheduled

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.logging3.logSevereError
import app.push2.SendPushMessageUseCase
import app.scope.Toggleable
import app.strings.StringManager
import app.user.GetUserUseCase
import notifications.GetNotificationByUuidUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.parameters.ParameterSource
import app.settings2.SourceReloader
import texts.StringRes
import dagger.hilt.android.EntryPointAccessors
import users.User

class ScheduledNotificationWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    /**
     * Reports success as soon as the coroutine is launched, without waiting for the lookup or the
     * send.
     */
    override fun doWork(): Result {
        runCatching {
            val entryPoint = EntryPointAccessors.fromApplication(
                appContext,
                WorkerEntryPoint::class.java
            )

            entryPoint.scope.launch {
                val repository = entryPoint.notificationRepository
                val uuid = inputData.getString("extraPushMessageUuid").orEmpty()
                // Any result other than Success leaves model null, so nothing is sent.
                val model = when (val result = repository(uuid)) {
                    is app.linkitems.Result.Success -> result.data
                    else -> null
                }
                val preferences = entryPoint.preferences
                // Shown only when the user is not authorized and the toggle is off
                if (model != null && !checkUser(entryPoint.userRepository.getUser()) && !preferences.isEnabled) {
                    val notificationSender = entryPoint.notificationSender
                    val scheduledRepository = entryPoint.scheduledRepository
                    val analytics = entryPoint.analytics

                    // The reload runs before the deferred strings are read below.
                    notificationSender.reload(ParameterSource.Server.id)
                    // If params is null it stays null and only the message text changes; otherwise
                    // just its header is swapped for the deferred title.
                    val params = model.params?.copy(
                        header = analytics.getString(StringRes.deferredTitle)
                    )
                    val pushMessage = model.copy(
                        message = analytics.getString(StringRes.deferredText),
                        params = params
                    )
                    scheduledRepository.sendMessage(pushMessage)
                }
            }
        }.onFailure { error ->
            logSevereError(error)
        }
        return Result.success()
    }

    /**
     * True only when both phone and authKey are non-empty. A user with phone "123" and an empty
     * authKey gives false, so the message is sent.
     */
    private fun checkUser(user: User): Boolean = user.phone.length > 0 && user.authKey.length > 0

    interface WorkerEntryPoint {
        val scope: CoroutineScope
        val notificationRepository: GetNotificationByUuidUseCase
        val scheduledRepository: SendPushMessageUseCase
        val userRepository: GetUserUseCase
        val notificationSender: SourceReloader
        val analytics: StringManager
        val preferences: Toggleable
    }

    companion object
}
