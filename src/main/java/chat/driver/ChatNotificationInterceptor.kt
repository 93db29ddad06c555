/*
 * Filters incoming push messages for chat. Non-chat pushes pass through unchanged. A chat push is
 * dropped, and the push message with its id is deleted, when the chat screen is showing or the
 * message already exists locally. Otherwise the push is rewritten into a heads-up notification
 * with a chat deep link, then saved and returned. Visibility of the chat screen is tracked through
 * application-wide activity lifecycle callbacks that are registered at construction.
 */
package chat.driver

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.applinks.AppUtils
import buildconfig.BuildConfiguration
import app.logging3.logSevereError
import app.messages.PushMessageHandler
import app.push2.DeletePushMessageByMessageIdUseCase
import app.push2.SendPushMessageUseCase
import app.strings.StringManager
import app.strings.StringRes
import chat.usecase.CheckChatMessageExistsByIdUseCase
import java.util.concurrent.atomic.AtomicBoolean
import push.PushMessage
import push.PushMessageParams

class ChatNotificationInterceptor(
    private val context: Context,
    private val buildConfiguration: BuildConfiguration,
    private val stringManager: StringManager,
    private val checkChatMessageExistsByIdUseCase: CheckChatMessageExistsByIdUseCase,
    private val savePushMessageUseCase: SendPushMessageUseCase,
    private val deletePushMessageByMessageIdUseCase: DeletePushMessageByMessageIdUseCase
) : PushMessageHandler {
    /**
     * Holds whether the most recently started activity is a ChatView; it is written only from
     * onActivityStarted.
     */
    private val chatActivityVisible = AtomicBoolean(false)

    init {
        try {
            // If the context is not an Application, no callbacks are registered and the flag stays
            // false, so chat never counts as open.
            val app = context as? Application
            app?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityStarted(activity: Activity) {
                    chatActivityVisible.set(activity is ChatView)
                }

                override fun onActivityStopped(activity: Activity) {}
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
        } catch (e: Throwable) {
            // A registration failure is logged instead of thrown, so construction still completes.
            logSevereError(e)
        }
    }

    override suspend fun push(pushMessage: PushMessage): PushMessage? {
        val messageId = pushMessage.messageId
        val orderId = pushMessage.orderId
        // A missing or non-numeric order id yields null, which skips the existence check below.
        val orderIdLong = orderId.orEmpty().toLongOrNull()
        val chatMessageId = pushMessage.params?.chatMessageId

        // Only CLI_CHAT pushes are handled; every other type is returned unchanged.
        if (pushMessage.messageType != "CLI_CHAT") {
            return pushMessage
        }

        // All three must hold: the last started activity is a ChatView, the app is in the
        // foreground, and the keyguard is not locked.
        val chatOpen = chatActivityVisible.get() &&
                AppUtils.isAppInForeground(context) &&
                !AppUtils.isKeyguardLocked(context)
        // Because && short-circuits, the lookup runs only when both ids are present; a missing id
        // counts as the message not existing.
        val messageExist = orderIdLong != null && chatMessageId != null &&
                checkChatMessageExistsByIdUseCase(orderIdLong, chatMessageId)

        // The notification is shown only when the chat is not on screen and the message is not stored yet
        val shouldInterceptLocally = !chatOpen && !messageExist
        if (!shouldInterceptLocally) {
            // Returning null suppresses this push after its stored copy with the same message id
            // is removed.
            deletePushMessageByMessageIdUseCase.invoke(messageId)

            return null
        }

        // Missing params fall back to an empty instance so the deep link, heads-up type and header
        // can still be set; an existing header is kept, and otherwise the localized default is
        // used.
        val updatedParams = (pushMessage.params ?: PushMessageParams.empty()).copy(
            deeplink = AppUtils.buildDeepLink(
                "chat",
                buildConfiguration.urlScheme,
                mapOf("id" to (orderId ?: "0"), "notification" to "1")
            ),
            showType = PushMessageParams.ShowType.HeadsUp,
            header = pushMessage.params?.header ?: stringManager.getString(StringRes.chat_notification_header)
        )

        val updated = pushMessage.copy(
            params = updatedParams
        )

        // The rewritten message is persisted before it is returned to the caller.
        savePushMessageUseCase.sendMessage(updated, false)
        return updated
    }
}
