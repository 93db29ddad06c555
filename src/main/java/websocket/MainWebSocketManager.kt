/*
 * Runs the single socket connection under the id "MAIN" and routes what arrives on it. connect
 * opens the socket, start launches three collectors for the messages, states and errors of that
 * id, and stop disconnects and cancels them. Incoming messages are acknowledged when they carry a
 * guid, filtered through the consume/dismiss pair, then dispatched by type to handlers that parse
 * the JSON data with Gson and pass the result to a use case or the SIP client. The count of active
 * rides reported back by the SIP client decides whether location tracking runs, and the connection
 * state also drives keep-alive.
 */
package websocket

import app.login4.estimatedPositionMs
import app.login4.successData
import app.logging3.logSevereError
import app.mapper2.toDomainModel
import app.menu.GetAllMenuItemsClicksUseCase
import app.menu.MenuStateUpdater
import app.menu3.MenuStateDto
import app.model2.PushMessageDto
import app.notifier.event.EventConsumer
import app.notifier.event.EventDispatcher
import app.offer.NotificationEntity
import app.mapper.toDomainTagGroup
import app.push2.SendPushMessageUseCase
import app.brinerex.TicketEventUseCase
import app.pelveria.TicketMessageEventDto
import app.websocket.WebSocketError
import app.websocket.WebSocketMessage
import app.websocket.WebSocketOptions
import app.websocket.WebSocketState
import app.websocket.WebSocketStore
import auction.DismissAuctionOffer
import auction.SaveAuctionOfferUseCase
import auth.login.GetLoginUseCase
import chat.mapping.prepareOutgoing
import chat.mapping.toDomainMessage
import com.google.gson.Gson
import push.Channel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ui.MenuItemClickMapper
import ui.toDomainMenuState
import voip.SipClient

/**
 * All socket calls go through webSocketClient with the fixed id "MAIN", so this class and the
 * keep-alive and location managers it creates share one connection.
 */
class MainWebSocketManager(
    private val analytics: ConnectionListener,
    private val webSocketClient: WebSocketStore,
    private val connectionPolicy: AuthorizationChecker,
    private val legacyWebsocketServiceFeatureProvider: SipClient,
    private val getLoginUseCase: GetLoginUseCase,
    private val addAuctionOfferUseCase: SaveAuctionOfferUseCase,
    private val removeAuctionOfferUseCase: DismissAuctionOffer,
    private val savePushMessageUseCase: SendPushMessageUseCase,
    private val saveMenuStateUseCase: MenuStateUpdater,
    private val getAllMenuItemsClicksUseCase: GetAllMenuItemsClicksUseCase,
    private val isWebSocketEventProcessesUseCase: EventConsumer,
    private val makeWebSocketEventProcessedUseCase: EventDispatcher,
    private val addNewTicketMessageUseCase: TicketEventUseCase,
    keepAliveManagerFactory: KeepAliveManager.KeepAliveManagerFactory,
    locationManagerFactory: LocationManager2.LocationManagerFactory
) : CoroutineScope {

    /**
     * Keep-alive is started on Connected and stopped on Disconnected or Failed; a "pong" message
     * ends its wait for a reply.
     */
    private val keepAliveManager = keepAliveManagerFactory.create("MAIN")
    /**
     * Location tracking is started only when a ride count above zero arrives, and is stopped on
     * zero, disconnect or failure.
     */
    private val locationManager = locationManagerFactory.create("MAIN", this)

    /**
     * SupervisorJob keeps one failing collector or handler from cancelling its siblings, and the
     * handler logs uncaught exceptions instead of rethrowing them.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() +
        Dispatchers.Default +
        CoroutineExceptionHandler { _, t -> logSevereError(t) }

    fun connect(url: String?, token: String?, phone: String?) {
        // Any missing argument turns the call into a no-op with no error or log.
        if (url == null || token == null || phone == null) return
        launch {
            // The phone and token go out as request headers; the retry count and delay are passed
            // to the store as they are.
            webSocketClient.connect(
                id = "MAIN",
                options = WebSocketOptions(
                    url = url,
                    headers = mutableMapOf(
                        "CS-Phone" to phone,
                        "CS-Token" to token
                    ),
                    reconnectRetries = 2,
                    reconnectDelay = 1_000L
                ),
                connectionPolicy = connectionPolicy
            )
        }
    }

    fun start() {
        // Every coroutine already in this scope is cancelled, which stops earlier collectors so
        // none are doubled, and also cancels a connect launched before start that has not
        // finished.
        coroutineContext.cancelChildren()

        // Each observe function starts its collection with launchIn on the manager itself, so
        // these launches end at once while the collections run as direct children of the manager's
        // job.
        launch { startObserveMessages() }
        launch { startObserveStates() }
        launch { startObserveErrors() }
    }

    fun stop() {
        launch {
            // Disconnect runs first; cancelChildren then also cancels this coroutine, so nothing
            // after it would run.
            webSocketClient.disconnect("MAIN")
            coroutineContext.cancelChildren()
        }
    }

    private suspend fun startObserveStates() {
        webSocketClient.observeState("MAIN").onEach { state ->
            when (state) {
                WebSocketState.Connected -> {
                    // The click history is sent on each Connected state, so every reconnect
                    // resends it.
                    val items = getAllMenuItemsClicksUseCase
                        .invoke()
                        .map { MenuItemClickMapper.map(it) }
                    // If serialization fails the message is still sent, with null data.
                    val payload = runCatching {
                        Gson().toJson(items)
                    }.getOrNull()
                    webSocketClient.sendMessage(
                        id = "MAIN",
                        message = WebSocketMessage(
                            event = "set",
                            type = "menu_clicks",
                            data = payload
                        )
                    )
                    // Inside onEach, this is the manager, so keep-alive runs in the manager's
                    // scope and is cancelled by start or stop.
                    keepAliveManager.start(this)
                    analytics.onDisconnected()
                    legacyWebsocketServiceFeatureProvider.connect()
                }

                is WebSocketState.Disconnected -> {
                    analytics.onClosed(state.code, state.reason)
                    keepAliveManager.stop()
                    locationManager.stop()
                }

                is WebSocketState.Failed -> {
                    keepAliveManager.stop()
                    locationManager.stop()
                    analytics.onFailure(state.reason)
                }

                else -> Unit
            }
        }.launchIn(this)
    }

    private suspend fun startObserveMessages() {
        // Each message is reported to analytics before any guid check, so duplicates are reported
        // as well.
        webSocketClient.observeMessages("MAIN").onEach { message ->
            analytics.onMessage(message)
            // Messages with a guid are acknowledged and handled only once
            message.guid?.let { guid ->
                webSocketClient.sendMessage(
                    id = "MAIN",
                    message = WebSocketMessage(
                        event = "set",
                        type = "reply",
                        guid = guid
                    )
                )
                // The reply is sent before this check, so a repeated guid is still acknowledged
                // but is not dispatched again.
                if (isWebSocketEventProcessesUseCase.consumeEvent(guid)) return@onEach
                makeWebSocketEventProcessedUseCase.dismissEvent(guid)
            }
            // Types not listed here fall through and are ignored once acknowledged.
            when (message.type) {
                "status_all_v1" -> handleStatusAllV1(message)
                "status" -> handleStatus(message)
                "sip" -> handleSip(message)
                "offer" -> handleOffer(message)
                "ping" -> sendPing(message.data)
                "pong" -> handlePong()
                "dialog" -> handleUniversalDialog(message)
                "service_dialog" -> handleServiceDialog(message)
                "menu_state" -> handleMenuState(message)
                "message:new" -> handleTicketMessage(message)
                "SharedIntercityOrder_Changed" -> handleActiveRidesMessage(message)
            }
        }.launchIn(this)
    }

    private suspend fun startObserveErrors() {
        webSocketClient.observeErrors("MAIN").onEach { error ->
            when (error) {
                is WebSocketError.MessageSendingError -> analytics.onError(error.data, error.throwable)
                is WebSocketError.JsonParseError -> analytics.onWarning(error.data, error.throwable)
                WebSocketError.ConnectionRetriesExceeded -> analytics.onConnected()
                else -> Unit
            }
        }.launchIn(this)
    }

    private suspend fun handleStatusAllV1(message: WebSocketMessage) {
        // The SIP client reports a ride count back through the callback, which turns location
        // tracking on or off.
        legacyWebsocketServiceFeatureProvider.sendMessageWithStatus(message) { activeRides ->
            handleActiveRides(activeRides)
        }
    }

    private suspend fun handleStatus(message: WebSocketMessage) {
        // Only the "set" event is forwarded; any other status event is ignored.
        when (message.event) {
            "set" -> {
                legacyWebsocketServiceFeatureProvider.sendMessageWithAck(message) { activeRides ->
                    handleActiveRides(activeRides)
                }
            }
        }
    }

    private fun handleActiveRides(activeRides: Int) {
        // A count of 3 starts tracking; 0 or any negative count stops it.
        if (activeRides > 0) {
            locationManager.start()
        } else {
            locationManager.stop()
        }
    }

    private suspend fun sendPing(data: String?) {
        // The ping echoes the incoming data unchanged in a "set"/"ping" message.
        webSocketClient.sendMessage(
            id = "MAIN",
            message = WebSocketMessage(
                event = "set",
                type = "ping",
                data = data
            )
        )
    }

    private fun handlePong() {
        keepAliveManager.stopWaitPong()
    }

    private suspend fun handleServiceDialog(message: WebSocketMessage) {
        legacyWebsocketServiceFeatureProvider.sendMessage(message)
    }

    private fun handleMenuState(message: WebSocketMessage) {
        // Only the parse is wrapped: malformed JSON drops the message silently, while an exception
        // from the update call is not caught here.
        runCatching {
            Gson().fromJson(message.data, MenuStateDto::class.java)
        }.onSuccess { dto ->
            saveMenuStateUseCase.update(dto.toDomainMenuState())
        }
    }

    private fun handleSip(message: WebSocketMessage) {
        when (message.event) {
            "set" -> {
                // Only "set" carries credentials; the server and stun fields map to the registrar
                // and stun parameters of register.
                runCatching {
                    Gson().fromJson(message.data, SipAuthData::class.java)
                }.onSuccess { data ->
                    legacyWebsocketServiceFeatureProvider.register(
                        login = data.login,
                        password = data.password,
                        registrar = data.server,
                        stun = data.stunServer
                    )
                }
            }

            "remove" -> legacyWebsocketServiceFeatureProvider.disconnect()
            else -> Unit
        }
    }

    private fun handleTicketMessage(message: WebSocketMessage) {
        // Only the "ticket" event is handled; other events on this type are dropped.
        when (message.event) {
            "ticket" -> {
                runCatching {
                    Gson().fromJson(message.data, TicketMessageEventDto::class.java)
                }.onSuccess { dto ->
                    addNewTicketMessageUseCase.sendTicketPayload(
                        ticketPayload = dto.toDomainTagGroup()
                    )
                }
            }

            else -> Unit
        }
    }

    private suspend fun handleOffer(message: WebSocketMessage) {
        when (message.event) {
            "add" -> {
                // A new offer is stamped with the login's estimated position in seconds by integer
                // division, for example 12_345 ms gives 12, and 0 when no login or no success data
                // is available.
                runCatching {
                    Gson().fromJson(message.data, NotificationEntity::class.java)
                }.onSuccess { notification ->
                    val login = getLoginUseCase.observeLogin().firstOrNull()?.successData
                    addAuctionOfferUseCase.saveOffer(
                        timeReceived = (login?.estimatedPositionMs ?: 0L) / 1000,
                        auctionOffer = notification.toDomainModel()
                    )
                }
            }

            "del" -> {
                // Removal needs only the offer id from the payload; a payload that does not parse
                // is ignored.
                runCatching {
                    Gson().fromJson(message.data, OfferRemovedContract::class.java)
                }.onSuccess { data ->
                    removeAuctionOfferUseCase.dismiss(offerId = data.offerId)
                }
            }

            else -> Unit
        }
    }

    private suspend fun handleUniversalDialog(message: WebSocketMessage) {
        // Dialog data is converted to an outgoing entity on the Dialogue channel before being
        // handed to the push use case.
        runCatching {
            Gson().fromJson(message.data, PushMessageDto::class.java)
        }.onSuccess { dto ->
            val entity = dto.prepareOutgoing(
                channel = Channel.Dialogue
            )
            savePushMessageUseCase.sendMessage(entity.toDomainMessage())
        }
    }

    private suspend fun handleActiveRidesMessage(message: WebSocketMessage) {
        when (message.event) {
            "set" -> {
                // Like status, only "set" is forwarded, and the ride count comes back to
                // handleActiveRides through onSuccess.
                legacyWebsocketServiceFeatureProvider.sendMessageAsync(
                    message = message,
                    onSuccess = ::handleActiveRides
                )
            }
        }
    }

    internal companion object
}
