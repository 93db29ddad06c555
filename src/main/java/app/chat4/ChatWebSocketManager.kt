/*
 * Keeps the websocket stored under the "CHAT" id connected and listened to from this object's own
 * coroutine scope. start clears earlier child jobs, then launches one collector that calls connect
 * for each options value and one that reads incoming messages. A message with a guid is answered
 * with "reply" and skipped if the consumer reports it handled; new-message and typing events go to
 * their use cases. stop disconnects, then cancels the scope.
 */
package app.chat4

import app.logging3.logSevereError
import app.notifier.event.EventConsumer
import app.notifier.event.EventDispatcher
import app.websocket.WebSocketMessage
import app.websocket.WebSocketStore
import chat.usecase.ChatWebSocketOptions
import chat.usecase.SendChatTyping
import chat.usecase.UpdateShortChatMessagesUseCase
import com.google.gson.Gson
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Manages the chat websocket connection registered under the "CHAT" key:
 * connects it with the chat websocket options, replies to incoming messages
 * and dispatches chat events to the use cases.
 */
class ChatWebSocketManager(
    private val webSocketClient: WebSocketStore,
    private val connectionPolicy: AuthorizationCheckerImpl,
    private val getChatWebsocketOptions: ChatWebSocketOptions,
    private val updateShortChatMessagesUseCase: UpdateShortChatMessagesUseCase,
    private val updateChatTypingEventUseCase: SendChatTyping,
    private val isWebSocketEventProcessesUseCase: EventConsumer,
    private val makeWebSocketEventProcessedUseCase: EventDispatcher,
) : CoroutineScope {

    /**
     * Shared by every coroutine here; Gson is thread-safe.
     */
    private val gson = Gson()

    fun send(type: ChatEventType, data: MessageData) {
        // Runs on Default so send returns at once; if toJson throws, the message still goes out
        // with null data.
        launch {
            val messageGson = gson.runCatching { toJson(data) }.getOrNull()
            webSocketClient.sendMessage(
                "CHAT", WebSocketMessage(
                type = type.name,
                data = messageGson))
        }
    }

    /**
     * SupervisorJob stops one failed child from cancelling its siblings; such failures are logged
     * by CoroutineErrorHandler.
     */
    override val coroutineContext =
        SupervisorJob() + Dispatchers.Default + CoroutineErrorHandler(this)

    fun start() {
        // canceling all running tasks
        coroutineContext.cancelChildren()
        // Cancelling children first keeps a repeated start from leaving duplicate collectors.
        launch {
            startObserveChatMessages()
        }
        startObserveWebsocketOptions()
    }

    fun stop() {
        // disconnect must run before cancel, which ends this coroutine and the scope; later
        // launches from send or start do not run.
        launch {
            webSocketClient.disconnect("CHAT")
            coroutineContext.cancel()
        }
    }

    private suspend fun startObserveChatMessages() {

        webSocketClient.observeMessages("CHAT")
            .onEach { message ->

                // Ensuring we are listening for messages with GUID
                val messageGuid = message.guid
                messageGuid?.let { guid ->

                    val messageType = message.type

                    // Replying to websocket
                    val replyData =
                        messageType?.let { type ->
                            gson.runCatching { toJson(ReplyData(type)) }
                                .getOrNull()
                        }

                    // The reply precedes the processed check, so a repeated guid is still
                    // acknowledged; replyData is null without a type or on encoding failure.
                    webSocketClient.sendMessage("CHAT", WebSocketMessage(
                        type = "reply",
                        data = replyData,
                        guid = guid))

                    // Avoiding double processing of messages:
                    // if this message is already processed it will not be processed again.
                    val isMessageAlreadyProcessed =
                        isWebSocketEventProcessesUseCase.consumeEvent(guid)
                    // Skips only this message; collection continues.
                    if (isMessageAlreadyProcessed) return@onEach
                    makeWebSocketEventProcessedUseCase.dismissEvent(guid)
                }

                // Messages without a guid come straight here; other types are ignored.
                if (message.type == "UserHasNewMessage") {
                    updateShortChatMessagesUseCase()
                } else if (message.type == "TypingEvent") {
                    // Unparsable or missing data yields null and the typing event is dropped.
                    val data = gson.runCatching { fromJson(message.data, MessageData::class.java) }.getOrNull()
                    data?.let {
                        updateChatTypingEventUseCase.sendTyping(orderId = it.orderId)
                    }
                }
            }.launchIn(this)
    }

    private fun startObserveWebsocketOptions() {
        // Each emitted options value triggers a connect call for "CHAT".
        getChatWebsocketOptions
            .webSocketOptions
            .onEach { options ->
                webSocketClient.connect(
                    id = "CHAT",
                    options = options,
                    connectionPolicy = connectionPolicy,
                )
            }.launchIn(this)
    }

    private class CoroutineErrorHandler(private val manager: ChatWebSocketManager):
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Uncaught failures from coroutines launched here are logged against the manager.
            logSevereError(manager, exception)
        }
    }

    companion object
}
