/*
 * Posts and removes per-chat Android notifications from a stream of short chat messages. On
 * construction it starts tracking whether the most recently started activity is the chat screen,
 * and it begins collecting the use case's flow on a background scope. Each emission maps chat ids
 * to their messages. Every chat first goes through postNotification, which shows, replaces or
 * cancels that chat's notification. cancelNotifications then withdraws any earlier notification
 * whose chat no longer has text. Both methods share notifiedChatIds and are synchronized on the
 * manager.
 */
package app.chat4

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.applinks.AppUtils
import app.chat3.ChatShortMessage
import app.chat3.MessageBody
import app.logging3.logSevereError
import app.strings.StringManager
import chat.driver.ChatView
import chat.driver.DravoLio
import chat.usecase.GetChatAllShortMessagesUseCase
import colors.ChatColors
import buildconfig.BuildConfiguration
import icons.IconResources
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.strings.StringRes
import java.util.Vector
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext

/**
 * The use case is invoked only once, in init, so it is not kept as a property.
 */
class NewChatMessageManager(
    private val context: Context,
    private val chatAnalytics: DravoLio,
    private val buildConfiguration: BuildConfiguration,
    private val stringManager: StringManager,
    getChatAllShortMessagesUseCase: GetChatAllShortMessagesUseCase,
) : CoroutineScope {

    /**
     * Set on every activity start: true when the started activity is a ChatView, false for any
     * other. It is not reset when activities stop, so it reflects the last started activity.
     */
    private val isChatActive = AtomicBoolean(false)

    /**
     * Holds the ids of notifications this manager has posted, each equal to chatId.toInt(). A
     * Vector may hold one id several times, and the removals below drop every copy.
     */
    private val notifiedChatIds = Vector<Int>()

    /**
     * SupervisorJob keeps one failing child from cancelling the others, and uncaught throwables
     * are only logged.
     */
    override val coroutineContext = SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, throwable ->
        logSevereError(this@NewChatMessageManager, throwable)
    }


    init {
        // Callbacks are registered only when the given context is the Application. Otherwise
        // isChatActive stays false and a notification is posted whenever text arrives.
        try {
            (context as? Application)?.registerActivityLifecycleCallbacks(
                object : Application.ActivityLifecycleCallbacks {

                    override fun onActivityStarted(activity: Activity) {
                        isChatActive.set(activity is ChatView)
                    }

                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    }

                    override fun onActivityResumed(activity: Activity) {}
                    override fun onActivityPaused(activity: Activity) {}
                    override fun onActivityStopped(activity: Activity) {}
                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                    override fun onActivityDestroyed(activity: Activity) {}
                },
            )
        } catch (throwable: Throwable) {
            logSevereError(this, throwable)
        }

        // Example: the emission {5: [text "hi"], 7: [image]} posts chat 5 and cancels chat 7
        // inside postNotification. cancelNotifications then cancels any earlier-notified chat that
        // is missing from the map.
        getChatAllShortMessagesUseCase
            .invoke()
            .onEach { chatAllMessages ->
                chatAllMessages.forEach { (chatId, messages) ->
                    postNotification(chatId, messages)
                }

                // Collects the ids of chats that hold at least one non-blank text message,
                // converted to Int to match the notification ids.
                val chatWithMessagesIds = chatAllMessages
                    .filter { map ->
                        map.value.any { message ->
                            val textMessage = (message.body as? MessageBody.Text)?.value
                            val isNotBlank = textMessage?.isNotBlank() ?: false
                            isNotBlank
                        }
                    }
                    .keys
                    .map { it.toInt() }
                    .toSet()

                // Runs after the posting loop so that chats absent from this emission also lose
                // their notification.
                cancelNotifications(chatWithMessagesIds)
            }.catch {
                // Logs failures from the use case's flow or the onEach block. Once catch handles
                // one, the collection completes.
                logSevereError(this, it)
            }
            .launchIn(scope = this)
    }

    /**
     * Builds the tap action, which opens the chat deep link carrying the chat id and a
     * notification flag.
     */
    private fun createChatIntent(tripId: Long): PendingIntent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(
            AppUtils.buildDeepLink(
                action = "chat",
                appLink = buildConfiguration.urlScheme,
                params = mapOf(
                    "id" to tripId.toString(),
                    "notification" to "1"
                ),
            )
        ))

        // NEW_TASK is needed because the activity is launched from outside an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The request code is the chat id, so each chat keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the one already existing for that chat.
        return PendingIntent.getActivity(context, tripId.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Returns null when the icon cannot be read or is not a BitmapDrawable, because the failed
     * cast is caught. The notification is then posted without a large icon.
     */
    private fun loadAppIcon(context: Context): Bitmap? {
        return try {
            val drawable = context.packageManager.getApplicationIcon(buildConfiguration.packageName)
            (drawable as BitmapDrawable).bitmap
        } catch (throwable: Throwable) {
            null
        }
    }

    /**
     * Synchronized with cancelNotifications so that notifiedChatIds and the shown notifications
     * change together.
     */
    @Synchronized
    private fun postNotification(chatId: Long, messages: List<ChatShortMessage>) {
        try {
            // Only non-blank text bodies count, and other body types are skipped. Each text
            // becomes an inbox line, and the last one is used as the collapsed text and ticker.
            val replyMessages = mutableListOf<String>()
            val inboxStyle = Notification.InboxStyle()
            messages.forEach { message ->
                    (message.body as? MessageBody.Text)?.value?.let { messageText ->
                        if (messageText.isNotBlank()) {
                            inboxStyle.addLine(messageText)
                            replyMessages.add(messageText)
                        }
                    }
            }

            val notificationId = chatId.toInt()

            // A chat with no text lines loses its notification in the final else branch.
            if (replyMessages.isNotEmpty()) {
                // No notification while the chat screen is shown and the app is in the foreground
                if (!isChatActive.get() || !AppUtils.isAppInForeground(context)) {
                    // Each chat forms its own notification group, keyed by its id.
                    val notificationBuilder = Notification
                        .Builder(context, "4")
                        .setContentTitle(stringManager.getString(StringRes.chat_notification_header))
                        .setContentText(replyMessages.last())
                        .setTicker(replyMessages.last())
                        .setAutoCancel(true)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setSmallIcon(IconResources.smallIcon)
                        .setColor(ContextCompat.getColor(context, ChatColors.accent))
                        .setStyle(inboxStyle)
                        .setContentIntent(createChatIntent(tripId = chatId))
                        .setGroup(chatId.toString())

                    val appIcon = loadAppIcon(context)
                        if (appIcon != null) {
                            notificationBuilder.setLargeIcon(appIcon)
                        }

                        val notification = notificationBuilder.build()

                        val notificationManager = NotificationManagerCompat.from(context)
                        // Cancelling first makes notify post a new notification instead of
                        // updating the shown one in place.
                        notificationManager.cancel(notificationId)
                        notificationManager.notify(notificationId, notification)
                        // The id is appended on every post, even when it is already present.
                        notifiedChatIds.add(notificationId)

                        // Called with the chat id for each notification actually shown.
                        chatAnalytics.cancelTrip(chatId)

                } else {
                    // The chat screen was last started and the app is in the foreground, so the
                    // existing notification is withdrawn.
                    NotificationManagerCompat.from(context).cancel(notificationId)
                    notifiedChatIds.removeIf { it == notificationId }
                }
            } else {
                NotificationManagerCompat.from(context).cancel(notificationId)
                notifiedChatIds.removeIf { it == notificationId }
            }
        } catch (throwable: Throwable) {
            logSevereError(this, throwable)
        }
    }

    @Synchronized
    private fun cancelNotifications(chatWithMessagesIds: Set<Int>) {
        try {
            // Example: notifiedChatIds [5, 7, 7] and chatWithMessagesIds {5} give {7}. Both copies
            // of 7 are removed and notification 7 is cancelled.
            val notificationIdsToRemove = (notifiedChatIds - chatWithMessagesIds).toSet()
            notifiedChatIds.removeAll(notificationIdsToRemove)
            notificationIdsToRemove.forEach { notificationId ->
                NotificationManagerCompat.from(context).cancel(notificationId)
            }
        } catch (throwable: Throwable) {
            logSevereError(this, throwable)
        }
    }
}
