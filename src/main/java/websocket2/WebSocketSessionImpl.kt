package websocket2

import app.logging.NetworkLogger
import connectivity.ConnectivityObserver
import app.websocket.ConnectionPolicy
import app.websocket.MessageCodec
import app.websocket.WebSocketConnection
import app.websocket.WebSocketError
import app.websocket.WebSocketListener2
import app.websocket.WebSocketMessage
import app.websocket.WebSocketOptions
import app.websocket.WebSocketState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.random.Random
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

class WebSocketSessionImpl(
    val id: String,
    private val okHttpClient: OkHttpClient,
    private val networkManager: ConnectivityObserver,
    private val jsonMessageParser: MessageCodec,
    private val networkLogger: NetworkLogger,
    private val webSocketLogger: WebSocketListener2,
) : WebSocketConnection {

    private val lock = Any()
    @Volatile private var webSocket: WebSocket? = null
    @Volatile private var connectedOptions: WebSocketOptions? = null
    @Volatile private var connectionPolicy: ConnectionPolicy? = null
    @Volatile private var reconnectJob: Job? = null
    @Volatile private var reconnectAttempts = 0
    /**
     * SupervisorJob keeps one failing child, such as the connectivity collector, from cancelling
     * the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * With no replay or buffer, emit waits for collectors, and values sent while none are
     * subscribed are lost.
     */
    private val _messages = MutableSharedFlow<WebSocketMessage>()
    override val messages: SharedFlow<WebSocketMessage> = _messages.asSharedFlow()

    private val _state = MutableStateFlow<WebSocketState>(WebSocketState.NotCreated)
    override val state: StateFlow<WebSocketState> = _state.asStateFlow()

    private val _errors = MutableSharedFlow<WebSocketError>()
    override val errors: SharedFlow<WebSocketError> = _errors.asSharedFlow()

    init {
        networkManager.isConnected().onEach {
            val currentState = _state.value
            if (it && currentState is WebSocketState.Failed) {
                synchronized(lock) { reconnectAttempts = 0 }
                // This job is not kept in reconnectJob, so cancelReconnectJob does not stop it.
                scope.launch {
                    scheduleReconnect()
                }
            } else {
                // Any other emission, whether the network is lost or returns in a non-failed
                // state, drops a pending reconnect.
                cancelReconnectJob()
            }
        }.launchIn(scope)
    }

    /**
     * Обработчик событий для веб-сокета
     */
    private val webSocketListener: WebSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            networkLogger.logResponse(response, id)
            webSocketLogger.onOpen(id)
            // Сброс счетчика при успешном подключении
            synchronized(lock) { reconnectAttempts = 0 }
            scope.launch { _state.emit(WebSocketState.Connected) }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val parsedMessage = jsonMessageParser.decode(text)
            parsedMessage.onSuccess {
                networkLogger.logDebug(text, id)
                webSocketLogger.onMessageSent(id, it)
                scope.launch { _messages.emit(it) }
            }
            // Exactly one of the success and failure branches runs for a given Result.
            parsedMessage.exceptionOrNull()?.let { throwable ->
                webSocketLogger.onConnectionErrorWithText(id, text, throwable)
                scope.launch { _errors.emit(WebSocketError.JsonParseError(data = text, throwable = throwable)) }
            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            // Binary frames are read as UTF-8 text and parsed like text frames.
            val string = bytes.utf8()
            val parsedMessage = jsonMessageParser.decode(string)
            parsedMessage.onSuccess {
                networkLogger.logDebug(string, id)
                webSocketLogger.onMessageSent(id, it)
                scope.launch { _messages.emit(it) }
            }
            parsedMessage.exceptionOrNull()?.let { throwable ->
                webSocketLogger.onConnectionErrorWithText(id, string, throwable)
                scope.launch { _errors.emit(WebSocketError.JsonParseError(data = string, throwable = throwable)) }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocketLogger.onClosed(id, code, reason)
            // Answering the peer's close frame with code 1000 completes the close handshake.
            webSocket.close(1000, "disconnect")
            synchronized(lock) {
                // Callbacks of a replaced socket leave the current one untouched.
                if (this@WebSocketSessionImpl.webSocket.let { it != null && it !== webSocket }) return
                // Сбрасываем webSocket при закрытии, чтобы можно было переключиться
                this@WebSocketSessionImpl.webSocket = null
                // Отменяем автоматическое переподключение
                cancelReconnectJob()
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            webSocketLogger.onClosing(id, code, reason)
            synchronized(lock) {
                // Callbacks of a replaced socket leave the current one untouched.
                if (this@WebSocketSessionImpl.webSocket.let { it != null && it !== webSocket }) return
                scope.launch {
                    _state.emit(WebSocketState.Disconnected(code, reason))
                }
                // Отменяем любые существующие задачи переподключения
                cancelReconnectJob()
                // Сбрасываем webSocket при закрытии, чтобы можно было переключиться
                this@WebSocketSessionImpl.webSocket = null
                // Сбрасываем счетчик при закрытии
                reconnectAttempts = 0
                // Автоматически переподключаемся при закрытии соединения

                scope.launch {
                    scheduleReconnect()
                }.also {
                    // Keeping the job lets disconnect, a new connect or a network loss cancel the
                    // pending reconnect.
                    reconnectJob = it
                }
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            networkLogger.logError(t, id)
            webSocketLogger.onConnectionError(id, t)
            // Read before Failed is emitted so the counter grows only for failures during a
            // connect attempt. A failure on an open socket resets it to 0, and the next attempt
            // then gets the random delay.
            synchronized(lock) {
                // Callbacks of a replaced socket leave the current one untouched.
                if (this@WebSocketSessionImpl.webSocket.let { it != null && it !== webSocket }) return
                val shouldRetry = _state.value == WebSocketState.Connecting
                scope.launch { _state.emit(WebSocketState.Failed(t)) }
                // Отменяем любые существующие задачи переподключения
                cancelReconnectJob()
                // Сбрасываем webSocket при ошибке, чтобы можно было переключиться
                this@WebSocketSessionImpl.webSocket = null
                // Увеличиваем счетчик переподключений, если ошибка произошла при подключении
                if (shouldRetry) {
                    reconnectAttempts++
                } else {
                    reconnectAttempts = 0
                }
                // Автоматически переподключаемся при ошибке

                scope.launch {
                    scheduleReconnect()
                }.also {
                    reconnectJob = it
                }
            }
        }
    }

    private fun isNetworkConnected() = networkManager.getConnectionState()

    /**
     * Планирует переподключение с учетом настроек и количества попыток
     */
    private suspend fun scheduleReconnect() {
        // While offline no retry is scheduled. The connectivity observer starts one when the
        // network returns and the state is Failed.
        if (!isNetworkConnected()) return

        // A null policy allows reconnecting. Only an explicit false blocks it.
        if (connectionPolicy?.shouldReconnect() == false) {
            return
        }

        // Проверяем, есть ли сохраненные настройки для переподключения
        val options = connectedOptions ?: return

        // Проверяем лимит попыток (-1 означает бесконечное количество)
        if (reconnectAttempts > options.reconnectRetries && options.reconnectRetries != -1) {
            // Reached once the attempts exceed the limit. With reconnectRetries = 3, failures 1 to
            // 3 are retried and the fourth stops here. A value of -1 never stops.
            webSocketLogger.onConnecting(id)
            scope.launch { _errors.emit(WebSocketError.ConnectionRetriesExceeded) }
            return
        }

        // Вычисляем задержку перед переподключением
        val delay = if (reconnectAttempts > 0) {
            // При ошибке используем настроенную задержку
            options.reconnectDelay
        } else {
            // При штатном закрытии используем случайную задержку от 1 до 9 секунд
            val randomSeconds = Random.nextInt(1, 10)
            // For example, randomSeconds = 4 gives a 4000 ms delay before a reconnect after a
            // normal close.
            randomSeconds.toDuration(DurationUnit.SECONDS).inWholeMilliseconds
        }

        // Cancelling reconnectJob during this wait prevents the connect below.
        delay(delay)

        // Выполняем переподключение
        connect(options, connectionPolicy)
    }

    /**
     * Отменяет задачу переподключения, если она существует
     */
    private fun cancelReconnectJob() {
        synchronized(lock) {
            reconnectJob?.cancel()
            reconnectJob = null
        }
    }

    /**
     * Подключение к WebSocket серверу с указанными опциями
     * @param options Опции подключения (URL, заголовки, настройки переподключения)
     * @return true если подключение инициировано или уже существует, false в противном случае
     */
    override suspend fun connect(
        options: WebSocketOptions,
        connectionPolicy: ConnectionPolicy?,
    ): Boolean {
        // если URL пустой или нет интернета, то не подключаемся
        if (options.url.isBlank() || isNetworkConnected().not()) {
            return false
        }

        // As with shouldReconnect, a null policy does not block connecting.
        if (connectionPolicy?.shouldRetry() == false) {
            return false
        }
        // Если подключение уже существует и параметры изменились, переподключаемся

        if (connectedOptions != null && connectedOptions != options) {
            // Закрываем существующее подключение
            disconnect()
        }

        // Если подключение уже существует и активно, ничего не делаем
        if (webSocket != null) {
            // The same options with a live socket mean the caller's connection already exists.
            return true
        }

        // Создаем запрос с указанным URL и заголовками
        val request = Request.Builder()
            .url(options.url)
            .apply {
                options.headers.forEach { (key, value) ->
                    addHeader(key, value)
                }
            }
            .build()

        cancelReconnectJob()
        // Логируем попытку подключения/переподключения
        if (reconnectAttempts > 0) {
            webSocketLogger.onReconnectAttempt(id, reconnectAttempts, options.reconnectRetries)
        } else {
            webSocketLogger.onOptionsApplied(id, options)
        }
        var currentState = _state.value
        // Меняем состояние на "Подключение" безопасно
        while (true) {
            if (_state.compareAndSet(currentState, WebSocketState.Connecting)) break
            currentState = _state.value
        }
        synchronized(lock) {
            // Сохраняем опции для возможного переподключения
            connectedOptions = options
            this.connectionPolicy = connectionPolicy
            if (webSocket != null) return true
            webSocket = okHttpClient.newWebSocket(request, webSocketListener)
        }
        return true
    }

    /**
     * Отправка сообщения через WebSocket
     * @param message Сообщение для отправки
     * @return true если сообщение отправлено успешно, false в противном случае
     */
    override suspend fun send(message: WebSocketMessage): Boolean {
        webSocketLogger.onMessageReceived(id, message)
        val messageString = jsonMessageParser.encode(message)
        messageString.exceptionOrNull()?.let {
            webSocketLogger.onMessageError(id, message, it)
            scope.launch { _errors.emit(WebSocketError.MessageParseError(message = message, throwable = it)) }
        }
        val string = messageString.getOrNull() ?: return false
        val result = runCatching {
            // A null socket yields false instead of an exception. OkHttp also returns false when
            // the socket is closing or its outgoing queue is full.
            webSocket?.send(string)?.also {
                if (it) {
                    networkLogger.logInfo(string, id)
                }
            } ?: false
        }
        result.exceptionOrNull()?.let {
            webSocketLogger.onSendError(id, string, it)
            // Unlike the other errors, this one is emitted in the caller's coroutine, so send
            // suspends until collectors take it.
            _errors.emit(WebSocketError.MessageSendingError(data = string, throwable = it))
        }
        return result.getOrDefault(false)
    }

    /**
     * Закрытие WebSocket соединения
     */
    override suspend fun disconnect() {
        cancelReconnectJob()
        val result = runCatching {
            synchronized(lock) {
                // Очищаем настройки переподключения при явном отключении
                connectedOptions = null
                // Закрываем соединение только если оно существует
                webSocket?.close(1000, "disconnect")
                // Сбрасываем ссылку, чтобы можно было создать новое соединение
                webSocket = null
            }
        }
        result.exceptionOrNull()?.let {
            webSocketLogger.onFailure(id, it)
        }
    }

    companion object
}
