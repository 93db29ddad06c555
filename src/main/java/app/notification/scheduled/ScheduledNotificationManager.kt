/*
 * Schedules a one-time deferred dialog notification through WorkManager. When constructed, it
 * launches a coroutine that reloads server-sourced parameters and continues only if first open has
 * been tracked and the new-unauthorized-user flag is true. It then builds a dialog message with a
 * title, text, an optional header picture and two buttons. The message is saved first, then a
 * unique work request carrying its uuid is enqueued for the next day around noon. Failures are
 * logged and not rethrown.
 */
package app.notification.scheduled

import android.content.Context
import android.net.Uri
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.launch.LaunchState
import app.applinks.AppUtils
import com.priravik.feature.notification.ui.scheduled.ScheduledNotificationWorker
import buildconfig.BuildConfiguration
import config.usesAppIcon
import javax.inject.Provider
import icons.IconResources
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.logging3.logSevereError
import notifications.SaveNotificationUseCase
import app.settings2.BooleanParameters
import app.settings2.SourceReloader
import app.parameters.ParameterSource
import push.Channel
import push.CustomHeader
import push.DialogButton
import push.PushMessage
import push.PushMessageParams
import push.PushMessageParams.ShowType
import app.push2.PushMessageFactory
import app.strings.StringManager
import texts.StringRes
import java.util.Calendar
import java.util.Random
import java.util.concurrent.TimeUnit

class ScheduledNotificationManager(
    private val scope: CoroutineScope,
    private val context: Context,
    private val buildConfiguration: Provider<BuildConfiguration>,
    private val appLaunchManager: Provider<LaunchState>,
    private val stringManager: Provider<StringManager>,
    private val createPushMessageUseCase: Provider<PushMessageFactory>,
    private val updateSystemParametersForSourceUseCase: Provider<SourceReloader>,
    private val getBooleanSystemParameterUseCase: Provider<BooleanParameters>,
    private val saveNotificationUseCase: Provider<SaveNotificationUseCase>,
) {

    /**
     * Serves as both the unique work name and the message type, so the scheduled work and the
     * saved message share one label.
     */
    private val DEFERRED_TAG = "DEFERRED"
    private val DEFERRED_NOTIFICATION_ID = 72611657

    /**
     * The flag checked in setupDeferredNotifications is read only after the server reload call
     * returns. This runs once per instance, in the scope passed in.
     */
    init {
        scope.launch {
            updateSystemParametersForSourceUseCase.get().reload(ParameterSource.Server.id)
            if (appLaunchManager.get().isFirstOpenTracked()) {
                setupDeferredNotifications()
            }
        }
    }

    /**
     * False is passed as the default value. When this returns false, no deferred notification is
     * built or scheduled.
     */
    private fun isNewUnauthorizedUser(): Boolean =
        getBooleanSystemParameterUseCase.get().getBoolean(
            "isNewNotificationForUnauthorizedUser",
            false
        )

    private suspend fun sendDeferredNotification(
        id: Int,
        pushMessage: PushMessage,
        delayInMills: Long
    ) = try {
        // The message is saved before the work is enqueued because the work input carries only the
        // message's uuid, not the message itself.
        saveNotificationUseCase.get().invoke(pushMessage, false)
        val inputData = workDataOf("extraPushMessageUuid" to pushMessage.uuid)
        val myWorkRequest = OneTimeWorkRequestBuilder<ScheduledNotificationWorker>()
            .setInitialDelay(delayInMills, TimeUnit.MILLISECONDS)
            .setInputData(inputData)
            .build()
        // With REPLACE, any pending work under the same unique name is cancelled and replaced, so
        // repeated calls leave at most one deferred notification scheduled.
        WorkManager.getInstance(context).enqueueUniqueWork(
            DEFERRED_TAG,
            ExistingWorkPolicy.REPLACE,
            myWorkRequest
        )
    } catch (e: Throwable) {
        logSevereError(e)
    }

    private suspend fun setupDeferredNotifications() {
        try {
            if (isNewUnauthorizedUser()) {
                val pushMessage2 = createPushMessageUseCase.get().createMessage(
                    emptyMap(),
                    Channel.Dialogue
                )
                val uuid = (Random().nextInt() + 10000).toString()
                val defaultTitle: String = stringManager.get().getString(StringRes.deferredTitle)
                val show: ShowType = ShowType.Dialog2
                val buttons: MutableList<DialogButton> = mutableListOf()
                // The first button opens an auth deep link built from the configured URL scheme
                // with code FIRST. The second button only carries the dismiss text.
                val deepLinkUri = AppUtils.buildDeepLink(
                    "auth",
                    buildConfiguration.get().urlScheme,
                    mapOf("code" to "FIRST")
                )
                buttons.add(
                    DialogButton(
                        value = stringManager.get().getString(StringRes.deferredAction),
                        url = deepLinkUri,
                    )
                )
                buttons.add(
                    DialogButton(
                        value = stringManager.get().getString(StringRes.dismiss),
                    ),
                )
                val dialogButtons: List<DialogButton> = buttons.toList()
                val defaultText: String = stringManager.get().getString(StringRes.deferredText)
                // When usesAppIcon is true, the header picture is an android.resource URI for the
                // package's header resource; otherwise it is an empty string.
                val picture: String = if (buildConfiguration.get().usesAppIcon()) Uri
                    .parse("android.resource://${buildConfiguration.get().packageName}/${IconResources.deferredNotificationHeader}")
                    .toString() else ""
                val customHeader: CustomHeader =
                    CustomHeader(picture, null, null, null)
                // Keeps the factory's message but replaces its uuid, type and text. Params start
                // from empty, so only the dialog fields set here are present.
                val pushMessage = pushMessage2.copy(
                    uuid = uuid,
                    messageType = DEFERRED_TAG,
                    message = defaultText,
                    params = PushMessageParams.empty().copy(
                        showType = show,
                        dialogButtons = dialogButtons,
                        header = defaultTitle,
                        customHeader = customHeader,
                    ),
                )
                // Delay until tomorrow at hour 12
                val calendar = Calendar.getInstance()
                // Only the hour is set, so minutes and seconds come from the current time. At
                // 09:30:15 the target is 12:30:15 the next day, a delay of 27 hours; at 15:00 the
                // delay is 21 hours.
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                calendar[Calendar.HOUR_OF_DAY] = 12
                val delayInMills = calendar.timeInMillis - Calendar.getInstance().timeInMillis
                sendDeferredNotification(DEFERRED_NOTIFICATION_ID, pushMessage, delayInMills)
            }
        } catch (e: Throwable) {
            logSevereError(e)
        }
    }
}
