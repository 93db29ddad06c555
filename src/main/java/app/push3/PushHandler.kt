/*
 * Receives push tokens and push messages from two flows and sends each message through
 * interceptors, an order-status check and handling by message type before it is shown. On
 * construction it subscribes to both flows in the given scope, and every later background job is
 * launched in that same scope. onNewMessage first runs side effects for certain message types. It
 * then hands the message to handlePushMessage on Dispatchers.Default. Only a message that survives
 * is logged to analytics and then either shown as a notification or passed to the dialog
 * dismisser. New tokens are saved after an optional debug delay.
 */
package app.push3

import android.content.Context
import analytics2.AnalyticsAction
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import debugconfig.DebugOption
import debugconfig.EventLogger
import app.googlepay.AuthStore
import app.linkitems.Result
import app.messages.PushMessageHandler
import app.payment.usecase.FetchPaymentMethodsUseCase
import app.push.PushDialogDismisser
import app.push.PushMessageValidator
import app.push2.ClearPushMessagesUseCase
import app.push2.DeletePushMessageByMessageIdUseCase
import app.push2.GetPushMessageUseCase
import app.push2.GetPushTokenUseCase
import app.push2.PushMessageStatusUseCase
import no.PushNotificationFilter
import app.session.TripTokenStore
import app.user.GetUserUseCase
import auth.login.IsAuthorizedUseCase
import auth.login.UpdateLoginUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import notifications.SaveNotificationUseCase
import push.PushMessage
import push.PushToken

class PushHandler constructor(
    private val context: Context,
    private val scope: CoroutineScope,
    private val interceptors: Set<PushMessageHandler>,
    private val analytics: EventHandler,
    private val legacyPushHandlerProvider: TripTokenStore,
    private val debugManager: EventLogger,
    private val googlePayManager: AuthStore,

    private val clearPushMessagesUseCase: ClearPushMessagesUseCase,
    private val deletePushMessageByMessageIdUseCase: DeletePushMessageByMessageIdUseCase,
    private val savePushDialogUseCase: PushDialogDismisser,
    private val getPushTokenUseCase: GetPushTokenUseCase,
    private val getPushMessageUseCase: GetPushMessageUseCase,
    private val canShowPushAsDialogUseCase: PushMessageValidator,
    private val canShowPushAsNotificationUseCase: PushNotificationFilter,
    private val showPushAsNotificationUseCase: no.PushMessageHandler,
    private val setPushMessageStatusUseCase: PushMessageStatusUseCase,
    private val saveNotificationUseCase: SaveNotificationUseCase,
    private val fetchPaymentMethodsUseCase: FetchPaymentMethodsUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val updateLoginUseCase: UpdateLoginUseCase,
    private val isAuthorizedUseCase: IsAuthorizedUseCase
) {

    init {
        // Both collections are launched as children of this coroutine, so they run at the same
        // time and stop when scope is cancelled.
        scope.launch {
            // Only Result.Success values with non-null data reach handleIncomingData; failures and
            // null data are dropped without any report.
            getPushTokenUseCase
                .getTokenFlow()
                .filter { it is Result.Success }
                .mapNotNull { (it as Result.Success).data }
                .onEach { handleIncomingData(it) }
                .launchIn(this)

            getPushMessageUseCase
                .getMessages()
                .onEach { onNewMessage(it) }
                .launchIn(this)
        }
    }

    /**
     * Returns the message to display, or null when the message was consumed by a side effect or
     * rejected.
     */
    private suspend fun handlePushMessage(
        message: PushMessage?
    ) : PushMessage? {
        var pushMessage = message
        // Interceptors run in set iteration order. Once one returns null, the safe call keeps
        // pushMessage null and skips every later interceptor.
        for (interceptor in interceptors) {
            pushMessage = pushMessage?.run {
                interceptor.push(this)
            }
        }

        if (pushMessage == null) return null

        val messageId = pushMessage.messageId
        val orderId = pushMessage.orderId?.toLongOrNull()
        val allowedStatuses = pushMessage.params?.allowedStatuses.orEmpty()
        // The check runs only when orderId parses as a Long and allowedStatuses is non-empty; an
        // orderId of "abc" or an empty list skips it.
        if(orderId != null && allowedStatuses.isNotEmpty()) {
            val currentStatus = legacyPushHandlerProvider.loadToken(orderId)
            // If the loaded value is not among the allowed statuses, the stored message is deleted
            // by its id and nothing is shown.
            if(currentStatus !in allowedStatuses) {
                deletePushMessageByMessageIdUseCase.invoke(messageId)
                return null
            }
        }

     // Branches that yield null are fully handled here; any non-null result goes on to analytics
     // and display.
     return   when (pushMessage.messageType) {
            "DELETE_ALL" -> {
                clearPushMessagesUseCase.invoke()
                null
            }
            "CLI_ORDSET", "CLI_ORDCNL", "CLI_ORD" -> {
                // The clear happens only when orderId is non-empty, and the message is still
                // displayed afterwards.
                if (!pushMessage.orderId.isNullOrEmpty()) {
                    legacyPushHandlerProvider.clear()
                }
                pushMessage
            }
            "ADD_HOST" -> {
                val hosts = pushMessage.params?.hosts
                // When hosts are present they are stored and the message stays silent; without
                // hosts it is treated as a displayable message.
                if (hosts != null) {
                    legacyPushHandlerProvider.storeNames(hosts)
                    null
                } else {
                    pushMessage
                }
            }
            "LOGIN" -> {
                if (isAuthorizedUseCase.isAuthorized()) {
                    null // We are already authorized. Skipping message...
                } else {
                    pushMessage
                }
            }
            "DELETE" -> {
                deletePushMessageByMessageIdUseCase.invoke(messageId)
                null
            }
            else -> {
                when {
                    // Inbox and dialog messages are saved first. Only inbox ones are returned for
                    // display, while dialog-only ones stop after saving.
                    pushMessage.isInboxOrDialog -> {
                        saveNotificationUseCase.invoke(pushMessage, false)
                        if (pushMessage.isInbox) {
                            pushMessage
                        } else {
                            null
                        }
                    }
                    else -> {
                        pushMessage
                    }
                }
            }
        }
    }

    private suspend fun onNewMessage(pushMessage: PushMessage) {
        // Delivery is marked only when dr equals 1, in its own coroutine so that processing is not
        // held up.
        if (pushMessage.params?.dr == 1) {
            scope.launch {
                setPushMessageStatusUseCase.markDelivered(pushMessage)
            }
        }

        when (pushMessage.messageType) {
            "HELLO" -> {
                // The login is re-sent with the user's phone, authKey and location id, tagged
                // "push". The stored Google Pay token is added only when Google Pay is available.
                val user = getUserUseCase.getUser()
                val phone = user.phone
                val bonus = user.authKey
                val cardNum = user.location
                val gPayToken = if (googlePayManager.isAvailable(context)) {
                    listOf(googlePayManager.getStoredToken())
                } else {
                    emptyList()
                }
                updateLoginUseCase.updateLogin(phone, bonus, cardNum?.id, "push", gPayToken, null)
                // A greeting message is not processed further
                return
            }
            "CLI_SALDO", "CLI_ORD_CHPAY" -> {
                // Payment methods are refreshed in the background only for authorized users, and
                // the message still continues to normal processing below.
                if (isAuthorizedUseCase.isAuthorized()) {
                    scope.launch {
                        fetchPaymentMethodsUseCase.fetchPaymentMethods(null, null, null)
                    }
                }
            }
        }

        // Work runs on Dispatchers.Default in a separate coroutine, so the processing of several
        // messages can interleave.
        scope.launch(Dispatchers.Default) {
            val processedMessage = handlePushMessage(pushMessage)
            if (processedMessage != null) {
                // A missing id or type becomes an empty string, and inbox falls back to "0" when
                // params or inbox is null.
                analytics.onEvent(
                    AnalyticsEvent2(
                        "sNotification",
                        mapOf(
                            "id" to processedMessage.messageId.orEmpty(),
                            "code" to processedMessage.messageType.orEmpty(),
                            "channel" to processedMessage.channel.name,
                            "inbox" to (processedMessage.params?.inbox?.toString() ?: "0")
                        )
                    )
                )

                // The notification path takes precedence. The dialog path runs only when no
                // notification is shown and the message has text; otherwise nothing further
                // happens.
                if (canShowPushAsNotificationUseCase.shouldShowNotification(processedMessage)) {
                    showPushAsNotificationUseCase.handleMessage(processedMessage)
                } else if (canShowPushAsDialogUseCase.hasText(processedMessage)) {
                    savePushDialogUseCase.dismissDialog(processedMessage.uuid)
                }
            }
        }
    }

    /**
     * The token is reported to analytics on every emission, but it is registered only when it is
     * marked new.
     */
    private fun handleIncomingData(token: PushToken) {
        val tokenValue = token.token
        if (token.isNew) {
            sendRegistrationToServer(tokenValue)
        }
        analytics.onEvent(AnalyticsAction.NewPushToken(tokenValue))
    }

    private fun sendRegistrationToServer(token: String) {
        scope.launch {
            // A null option value means no delay, so the token is saved right away.
            val delayMillis = debugManager.readOption(DebugOption.E2ENewPushTokenDelayOption)
            delay(delayMillis ?: 0L)
            legacyPushHandlerProvider.saveToken(token)
        }
    }
}
