// Stands in for the app's backend (not reachable here): a small HTTP server on this machine that
// serves the endpoints app.api3.ApiEndpoint names, under /Services/Public.svc/ (the chat host's
// under /chat/, see ChatHost), from the
// in-memory BackendState that the requests change. Start: backend.StandInBackendKt (main).
package backend

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class StandInBackend(
    port: Int = 0,
    private val stepSeconds: Long = 10,
    val state: BackendState = BackendState()
) {
    class Call(
        val method: String,
        val args: List<String>,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: Any?
    ) {
        val phone: String? get() = query["phone"]
        fun bodyMap(): Map<String, Any?> = (body as? Map<*, *>)?.entries?.associate { it.key.toString() to it.value } ?: emptyMap()
    }

    class Reply(val code: Int, val body: Any?, val headers: Map<String, String> = emptyMap())

    private val gson = Gson()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private var ticker: ScheduledExecutorService? = null
    val sockets = WebSocketHub(state)
    /** The SIP server the riders' in-app calls go through. */
    val sip = SipHost(state)
    private val handlers = HashMap<String, (Call) -> Reply>()
    private val chatHandlers = HashMap<String, (Call) -> Reply>()
    private val analyticsHandlers = HashMap<String, (Call) -> Reply>()

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"
    /** The chat host the login names (ChatSettings.ChatServiceUrl). */
    val chatUrl: String get() = baseUrl + "chat/"
    /** The analytics host the Ping names (AnalyticsTransferUrl). */
    val analyticsUrl: String get() = baseUrl + "analytics/"

    init {
        state.plateUrl = baseUrl + "plate.png"
        Endpoints(this).register(handlers)
        TripEndpoints(this).register(handlers)
        TicketEndpoints(this).register(handlers)
        ChatHost(this).register(chatHandlers)
        AnalyticsHost(this).register(analyticsHandlers)
        server.createContext("/Services/Public.svc/") { exchange -> serve(exchange, "/Services/Public.svc/", handlers) }
        server.createContext("/chat/") { exchange -> serve(exchange, "/chat/", chatHandlers) }
        server.createContext("/analytics/") { exchange -> serve(exchange, "/analytics/", analyticsHandlers) }
        server.createContext("/upload/") { exchange -> receiveUpload(exchange) }
        server.createContext("/binding/") { exchange -> bindingPage(exchange) }
        server.createContext("/plate.png") { exchange -> platePicture(exchange) }
        server.createContext("/pay/") { exchange -> payPage(exchange) }
        server.executor = Executors.newFixedThreadPool(4)
        // a rider's main socket session is handed the rider's SIP account as it begins
        sockets.onSession = { phone ->
            sockets.send(phone, mapOf("type" to "sip", "event" to "set", "data" to gson.toJson(sip.accountFor(phone))))
        }
    }

    fun start(): StandInBackend {
        server.start()
        sockets.start()
        sip.start()
        ticker = Executors.newSingleThreadScheduledExecutor().also {
            it.scheduleWithFixedDelay({ runCatching { tick() } }, stepSeconds, stepSeconds, TimeUnit.SECONDS)
        }
        return this
    }

    fun stop() {
        ticker?.shutdownNow()
        sockets.stop()
        sip.stop()
        server.stop(0)
        (server.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
    }

    /** Moves every active order one status on and pushes the change to its rider's socket. */
    fun tick() {
        state.orders.values.filter { it.status < BackendState.COMPLETED }.forEach { order ->
            order.status += 1
            // the nearest free car of the order's tariff takes it
            if (order.status == BackendState.DRIVER_ASSIGNED && order.car == null) {
                val classId = state.tariffs.find { it.code == order.tariffCode }?.classId
                state.freeCars.filter { it.classId == classId }
                    .minByOrNull { BackendState.distanceKm(it.lat, it.lon, order.driverLat, order.driverLon) }
                    ?.let { state.assignCar(order, it) }
            }
            val pickup = order.route.firstOrNull()?.let { it["location"] as? Map<*, *> ?: it }
            val lat = ((pickup?.get("lat") ?: pickup?.get("latitude")) as? Number)?.toDouble() ?: order.driverLat
            val lon = ((pickup?.get("lon") ?: pickup?.get("longitude")) as? Number)?.toDouble() ?: order.driverLon
            // the car closes half the remaining distance to the pickup each step
            order.driverLat += (lat - order.driverLat) / 2
            order.driverLon += (lon - order.driverLon) / 2
            pushStatus(order)
        }
    }

    /**
     * The nearest free car of the order's tariff that has not offered yet offers to take the order
     * for its price: the offer is kept and sent to the rider's socket as an `offer`/`add` message.
     */
    fun driverOffers(orderId: Long): Map<String, Any?> {
        val order = state.orders.getValue(orderId)
        val classId = state.tariffs.first { it.code == order.tariffCode }.classId
        val offering = state.offers.values.filter { it.orderId == orderId }.map { it.carId }
        val car = state.freeCars.filter { it.classId == classId && it.id !in offering }
            .minBy { BackendState.distanceKm(it.lat, it.lon, order.driverLat, order.driverLon) }
        val offer = BackendState.Offer("offer-${state.nextId()}", orderId, car.id, order.price)
        state.offers[offer.id] = offer
        val message = mapOf("type" to "offer", "event" to "add", "data" to gson.toJson(mapOf(
            "OfferId" to offer.id, "OrderId" to orderId, "Type" to "price",
            "Text" to "Car ${car.id} takes you for ${Endpoints.priceString(offer.price)}",
            "ExpireDate" to System.currentTimeMillis() / 1000 + 60, "ShouldOpenApp" to true
        )))
        sockets.send(order.phone, message)
        return message
    }

    fun pushStatus(order: BackendState.Order) {
        sockets.send(order.phone, mapOf(
            "type" to "status", "event" to "set",
            "data" to gson.toJson(listOf(Endpoints.orderStatus(order, state.unread(order.id))))
        ))
    }

    private fun serve(exchange: HttpExchange, prefix: String, table: Map<String, (Call) -> Reply>) {
        val reply = try {
            val path = exchange.requestURI.rawPath.substringAfter(prefix)
            val segments = path.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
            val handler = segments.firstOrNull()?.let { table[it] }
            if (handler == null) {
                Reply(404, mapOf("Success" to false, "Message" to "Unknown action: $path"))
            } else {
                val text = exchange.requestBody.bufferedReader().use { it.readText() }
                val body = if (text.isBlank()) null else gson.fromJson(JsonParser.parseString(text), Any::class.java)
                handler(Call(
                    exchange.requestMethod, segments.drop(1), parseQuery(exchange.requestURI.rawQuery),
                    exchange.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") },
                    body
                ))
            }
        } catch (e: Exception) {
            Reply(400, mapOf("Success" to false, "Message" to (e.message ?: e.javaClass.simpleName)))
        }
        val bytes = when (val b = reply.body) {
            is String -> b
            else -> gson.toJson(b)
        }.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        reply.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        exchange.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The driver of [orderId] writes to the rider: kept in the order's chat and signalled over the chat socket. */
    fun driverWrites(orderId: Long, text: String): BackendState.Message {
        val order = state.orders.getValue(orderId)
        val message = BackendState.Message(state.nextId(), orderId, false, text, System.currentTimeMillis(), false)
        state.messages.getOrPut(orderId) { mutableListOf() }.add(message)
        sockets.sendChat(order.phone, mapOf("type" to "UserHasNewMessage", "guid" to java.util.UUID.randomUUID().toString(),
            "data" to gson.toJson(mapOf("type" to "UserHasNewMessage", "orderId" to orderId))))
        return message
    }

    /**
     * The upload address GetUploadFileData handed out (upload/<file id>): takes the multipart form once,
     * keeps its `file` part and `metadata` under the file id and answers with that id.
     */
    private fun receiveUpload(exchange: HttpExchange) {
        val fileId = exchange.requestURI.rawPath.substringAfter("/upload/")
        val boundary = exchange.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=", "").trim('"')
        val body = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1)
        val parts = body.split("--$boundary").drop(1).dropLast(1).associate { part ->
            val head = part.substringBefore("\r\n\r\n")
            head.substringAfter("name=\"").substringBefore('"') to part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        }
        val reply = when {
            exchange.requestMethod != "POST" || boundary.isEmpty() -> Reply(400, mapOf("Success" to false, "Message" to "Multipart form required"))
            !state.uploads.containsKey(fileId) || state.uploadedFiles.containsKey(fileId) -> Reply(404, mapOf("Success" to false, "Message" to "No such upload"))
            parts["file"] == null -> Reply(400, mapOf("Success" to false, "Message" to "No file"))
            else -> {
                state.uploadedFiles[fileId] = parts.getValue("file").toByteArray(Charsets.ISO_8859_1) to parts["metadata"]
                Reply(200, mapOf("Success" to true, "fileId" to fileId))
            }
        }
        val bytes = gson.toJson(reply.body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /**
     * The bank's card page AlfaCreateBinding hands out (binding/<binding id>): GET shows the card form,
     * POST with the card number (`pan`) binds the card to the rider once; the first card is the default.
     */
    private fun bindingPage(exchange: HttpExchange) {
        val bindingId = exchange.requestURI.rawPath.substringAfter("/binding/")
        val phone = state.pendingBindings[bindingId]
        val pan = parseQuery(exchange.requestBody.bufferedReader().use { it.readText() })["pan"].orEmpty().filter { it.isDigit() }
        val (code, html) = when {
            phone == null -> 404 to "<p>No such binding</p>"
            exchange.requestMethod == "GET" ->
                200 to "<form method=\"post\"><input name=\"pan\" inputmode=\"numeric\"><button>Bind the card</button></form>"
            pan.length !in 12..19 -> 400 to "<p>Enter the card number</p>"
            else -> {
                state.pendingBindings.remove(bindingId)
                val list = state.cards.getOrPut(phone) { mutableListOf() }
                list.add(BackendState.Card(bindingId, "**** " + pan.takeLast(4), list.isEmpty()))
                200 to "<p>The card is bound</p>"
            }
        }
        val bytes = html.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** A blank white number plate with a black rim: the app paints the car's number on it (the order's `PaintingPieces`). */
    private fun platePicture(exchange: HttpExchange) {
        val plate = java.awt.image.BufferedImage(200, 56, java.awt.image.BufferedImage.TYPE_INT_RGB)
        plate.createGraphics().apply {
            color = java.awt.Color.BLACK
            fillRect(0, 0, 200, 56)
            color = java.awt.Color.WHITE
            fillRect(3, 3, 194, 50)
            dispose()
        }
        val bytes = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(plate, "png", it) }.toByteArray()
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /**
     * The bank's payment page AcquiringAddPay hands out (pay/<page id>): GET shows the card form, POST
     * with the card number (`pan`) tops the rider's account up by the sum once.
     */
    private fun payPage(exchange: HttpExchange) {
        val pageId = exchange.requestURI.rawPath.substringAfter("/pay/")
        val topUp = state.pendingTopUps[pageId]
        val pan = parseQuery(exchange.requestBody.bufferedReader().use { it.readText() })["pan"].orEmpty().filter { it.isDigit() }
        val (code, html) = when {
            topUp == null -> 404 to "<p>No such payment</p>"
            exchange.requestMethod == "GET" ->
                200 to "<form method=\"post\"><input name=\"pan\" inputmode=\"numeric\"><button>Pay</button></form>"
            pan.length !in 12..19 -> 400 to "<p>Enter the card number</p>"
            else -> {
                state.pendingTopUps.remove(pageId)
                state.balances.merge(topUp.first, topUp.second, Double::plus)
                state.topUps.getOrPut(topUp.first) { mutableListOf() }.add(topUp.second)
                200 to "<p>The account is topped up</p>"
            }
        }
        val bytes = html.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&')
        .filter { it.isNotEmpty() }
        .associate {
            val key = URLDecoder.decode(it.substringBefore('='), "UTF-8")
            key to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: 8080
    val backend = StandInBackend(port).start()
    println("Stand-in backend on ${backend.baseUrl}Services/Public.svc/ (websocket ${backend.sockets.url})")
}
