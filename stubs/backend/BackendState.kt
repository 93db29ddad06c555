// Stands in for the app's backend (not reachable here): the in-memory state the stand-in server
// keeps and changes as requests arrive.
package backend

import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

class BackendState {
    data class Place(val id: Long, val cityId: Long, val street: String, val house: String, val lat: Double, val lon: Double)
    data class City(val id: Long, val name: String, val region: String, val lat: Double, val lon: Double, val guid: String)
    data class Tariff(val classId: Int, val code: String, val name: String, val base: Double, val perKm: Double) {
        /** The tariff's route meta (its points' types and titles), sent with it when set. */
        var routeMeta: Map<String, Any?>? = null
        /** The services (options) its fleets offer, sent with the tariff and each fleet ("SuggestBeforeCreate": offered before an order goes). */
        var services: List<Map<String, Any?>> = emptyList()
    }
    data class PendingCode(val code: String, val authKey: String, var confirmed: Boolean = false)
    data class Card(val bindingId: String, val mask: String, var isDefault: Boolean)
    data class Wallet(val id: String, val owner: String, var balance: Double = 0.0)
    data class Order(
        val id: Long, val phone: String, var route: List<Map<String, Any?>>, var tariffCode: String,
        var price: Double, var status: Int, var driverLat: Double, var driverLon: Double,
        val comment: String?, var cancelReason: String? = null, var paid: Boolean = false,
        /** The city the order starts in. */
        val cityId: Long? = null,
        /** The driver's name, once one takes the order. */
        var driver: String? = null,
        /** The driver's phone number, when the rider may call it. */
        var driverPhone: String? = null,
        /** The rider told the driver they are coming out (ClientGoOut). */
        var clientGoesOut: Boolean = false,
        /** The service dialogs the server offers the rider for this order (each with its button name and options). */
        var servicesDialogs: List<Map<String, Any?>> = emptyList(),
        /** The driver's car as the rider is told it (model and colour) and its plate, once one takes the order. */
        var car: String? = null,
        var plate: String? = null,
        /** The free car that took the order (its place, heading and plate picture), when one of them did. */
        var fleetCar: Car? = null,
        /** The order's options as the server lists them (ID, Name, Type, Value); the rider's changes set their values. */
        val options: List<MutableMap<String, Any?>> = emptyList(),
        /** How the ride is paid ("Card" once the rider picks a card for it); null: as the order was placed. */
        var paymentType: String? = null,
        /** What the rider told the driver about each route point (where to meet), by the point's index. */
        val pointComments: MutableMap<Int, String> = ConcurrentHashMap(),
        /** The class of the order's tariff (its `Tariffs`). */
        var tariffClass: Int? = null,
        /** When the rider placed the order (milliseconds). */
        val created: Long = System.currentTimeMillis()
    ) {
        /** The other person's phone and the delivery's info and contacts, as ordered. */
        var otherPhone: String? = null
        var deliveryInfo: Map<String, Any?>? = null
        /** The fleet the rider picked for the order on its edit screen (its `CarrierId`). */
        var carrierId: Int? = null
    }
    data class JointTrip(
        val id: Long, val from: City, val to: City, val start: String, val seats: Int, val pricePerSeat: Double,
        val driver: String, val passengers: MutableMap<String, Int> = ConcurrentHashMap()
    ) {
        val freeSeats: Int get() = seats - passengers.values.sum()
    }
    /** A driver's offer to take a searching order (the auction): the car and its price. */
    data class Offer(val id: String, val orderId: Long, val carId: Long, val price: Double)
    data class Message(val id: Long, val orderOrTicket: Long, val mine: Boolean, val text: String, val sentAt: Long, var read: Boolean)
    /** A rider's support ticket (its messages are kept in [messages] under its id); [rating] is the rider's mark of the answer. */
    data class Ticket(val id: Long, val phone: String, val typeId: Int, val orderId: Long?, val opened: Long, val cityId: Long,
                      var status: String = "OPEN", var rating: String? = null)

    val cities = listOf(
        City(1, "Northport", "North", 55.75, 37.61, "dc-north"),
        City(2, "Southbay", "South", 45.04, 38.97, "dc-south")
    )
    val places = listOf(
        Place(101, 1, "Harbour Street", "1", 55.751, 37.618),
        Place(102, 1, "Harbour Street", "15", 55.753, 37.621),
        Place(103, 1, "Station Square", "3", 55.776, 37.655),
        Place(104, 1, "Park Avenue", "22", 55.731, 37.603),
        Place(105, 1, "Airport Road", "7", 55.972, 37.414),
        Place(201, 2, "Market Lane", "4", 45.035, 38.975)
    )
    /** The tariffs the city offers (a courier tariff, "...COURIER_NEW", may be added). */
    val tariffs: MutableList<Tariff> = CopyOnWriteArrayList(listOf(
        Tariff(1, "economy", "Economy", 99.0, 18.0),
        Tariff(2, "comfort", "Comfort", 149.0, 24.0),
        Tariff(3, "business", "Business", 299.0, 39.0)
    ))

    /** The fleets (carriers) that serve every tariff; the first is the default one. */
    data class Fleet(val id: Int, val name: String, val description: String)
    val fleets = listOf(Fleet(7, "City Fleet", "Cars of the city fleet"), Fleet(8, "Night Cabs", ""))

    /**
     * Free cars waiting for orders: (id, lat, lon, bearing, tariff class), with their driver, model, colour, plate number
     * and the picture of the blank plate the number is painted on.
     */
    data class Car(val id: Long, val lat: Double, val lon: Double, val bearing: Double, val classId: Int,
                   val driver: String = "", val model: String = "", val colour: String = "", val plate: String = "",
                   val plateUrl: String? = null)
    /** Where the backend serves the blank plate picture. */
    @Volatile var plateUrl: String? = null
    val freeCars = listOf(
        Car(7001, 55.7525, 37.6195, 90.0, 1, "Ivan", "Kia Rio", "white", "A123BC"),
        Car(7002, 55.7540, 37.6230, 180.0, 2, "Oleg", "Skoda Octavia", "grey", "K456MH"),
        Car(7003, 55.8000, 37.7000, 45.0, 1, "Anna", "Hyundai Solaris", "blue", "E789TX"),
        Car(7004, 45.0360, 38.9760, 270.0, 1, "Pavel", "Lada Vesta", "red", "O321PA")
    )

    /** The order's driver comes with [car]: its name (unless the order has one), the car and its plate, its place. */
    fun assignCar(order: Order, car: Car) {
        order.fleetCar = car.copy(plateUrl = plateUrl)
        order.car = "${car.colour} ${car.model}"
        order.plate = car.plate
        order.driver = order.driver ?: car.driver
        order.driverLat = car.lat
        order.driverLon = car.lon
    }

    private val random = SecureRandom()
    private val ids = AtomicLong(1000)
    val codes = ConcurrentHashMap<String, PendingCode>()
    val sessions = ConcurrentHashMap<String, String>()          // authKey -> phone
    val profiles = ConcurrentHashMap<String, MutableMap<String, Any?>>()
    val deletedProfiles = ConcurrentHashMap<String, MutableMap<String, Any?>>()   // phone -> profile put aside
    val cards = ConcurrentHashMap<String, MutableList<Card>>()
    val orders = ConcurrentHashMap<Long, Order>()
    val messages = ConcurrentHashMap<Long, MutableList<Message>>()
    val tickets = ConcurrentHashMap<Long, Ticket>()
    /** The kinds of ticket a rider may open, by note type id ("6": a complaint about a trip). */
    val ticketTypes = linkedMapOf("1" to "Question", "6" to "Complaint about a trip", "9" to "Lost item")
    val offers = ConcurrentHashMap<String, Offer>()
    val pushTokens = ConcurrentHashMap<String, String>()
    val favorites = ConcurrentHashMap<String, MutableList<MutableMap<String, Any?>>>()
    val emergencyPhones = ConcurrentHashMap<String, MutableList<MutableMap<String, Any?>>>()  // phone -> contacts
    /** System parameters the server hands out beside the socket's keep-alive (GetParameters), by name; the trip
     *  notification names the ride's status (SHOW_ORDER_STATUS_NOTIFICATION). */
    val parameters = ConcurrentHashMap<String, String>(mapOf("SHOW_ORDER_STATUS_NOTIFICATION" to "true"))
    /** What a rider may tick when reviewing a ride, for a like and for a dislike (sent at login). */
    /** The server's call centre (the login's `CallCenterNumber`), sent when set. */
    @Volatile var callCenterNumber: String? = null
    /** Riders the server bars from ordering: the login's `DeniedCreateOrder` flag, their orders refused. */
    val barred: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** Riders in the server's test group (the login's `IsTestGroup` flag). */
    val testGroup = mutableSetOf<String>()
    /** The profile fields the server asks a rider to fill (the login's `MandatoryProfileFields`), by phone. */
    val mandatoryFields = ConcurrentHashMap<String, List<Map<String, Any?>>>()
    /** Where the store offers a newer version of the app: the login answers with an update offer to it (null: none). */
    @Volatile var storeUpdate: String? = null
    /** The login answer, the refused one too, asks the phone step to show the promo code field (flag `NeedShowPromoViewInAuth`). */
    @Volatile var promoInAuth = false
    val reviewPositive = mutableListOf("polite" to "Polite driver", "clean" to "Clean car")
    val reviewNegative = mutableListOf("late" to "The driver was late", "route" to "A longer route")
    @Volatile var pingIntervalSeconds = 30                          // the main socket's keep-alive (GetParameters)
    @Volatile var chatPollSeconds = 30                               // the chat host's settings (GetChatSettings)
    @Volatile var chatActivePollSeconds = 5
    @Volatile var chatTypingSeconds = 3
    val installReferrers = ConcurrentHashMap<String, String>()        // advert id (or referrer) -> referrer
    val remoteStrings = ConcurrentHashMap(mapOf(                    // "locale/prefix/code" -> text
        "en/client/AboutText" to "Rides in Northport and Southbay, day and night.",
        "en/client/SupportHours" to "Support answers from 8:00 to 22:00."
    ))
    /** The app settings (Settings): the languages the app offers, the first the default, and the first-address
     *  suggestion's parameters (radius in m, time window in s, distance window in m). */
    val locales = mutableListOf(mapOf("Name" to "English", "ServerCode" to "en", "LanguageCode" to "en", "CountryCode" to "US"),
        mapOf("Name" to "Español", "ServerCode" to "es", "LanguageCode" to "es", "CountryCode" to "ES"))
    val firstAddressParams = mutableMapOf<String, Any?>("PermissibleRadius" to 100, "TimeWindow" to 60, "DistanceWindow" to 50)
    val balances = ConcurrentHashMap<String, Double>()                 // phone -> account top-ups
    val topUps = ConcurrentHashMap<String, MutableList<Double>>()        // phone -> each top-up of the account
    val wallets = ConcurrentHashMap<String, Wallet>()                  // phone -> the rider's wallet
    /** The onboardings the login hands the app, by type: title, text, button word, its link, picture's address. */
    val onboardings = ConcurrentHashMap(mapOf(
        "WALLET_NEED_REGISTRATION" to mapOf("Title" to "Your own wallet", "Description" to "Pay for rides from a wallet you top up at any ATM.",
            "Button" to "Open a wallet", "ButtonUrl" to "", "ImageUrl" to ""),
        "WALLET_CONNECTED" to mapOf("Title" to "The wallet is open", "Description" to "Top it up from the menu and pay for rides with it.",
            "Button" to "Done", "ButtonUrl" to "", "ImageUrl" to "")
    ))
    val pendingBindings = ConcurrentHashMap<String, String>()          // binding id -> phone, until the card page is sent
    val pendingTopUps = ConcurrentHashMap<String, Pair<String, Double>>()  // payment page id -> (phone, sum), until the page is sent
    val codeRequests = ConcurrentHashMap<String, MutableList<Long>>()     // phone -> when codes were asked for
    val usedCaptchaTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val uploads = ConcurrentHashMap<String, Pair<String, String>>()  // file id -> (phone, form field)
    val uploadedFiles = ConcurrentHashMap<String, Pair<ByteArray, String?>>()  // file id -> (file, metadata JSON)
    val orderExtras = ConcurrentHashMap<Long, MutableMap<String, Any?>>()   // order id -> changes made to it
    val callRequests = ConcurrentHashMap<Long, MutableList<String>>()   // order id -> calls the rider asked for (contact/method)
    /** A rider's SIP account (the main socket hands it on; see SipHost). */
    data class SipAccount(val login: String, val password: String)
    /** A call the SIP server set up on a rider's line for an order's driver: "calling", "ringing", "answered", "refused"
     *  (with the rider's status [code]) or "ended" (by [endedBy]). */
    data class SipCall(val id: String, val orderId: Long, val login: String) {
        @Volatile var status = "calling"
        @Volatile var code = 0
        @Volatile var answeredAt: Long? = null
        @Volatile var endedBy: String? = null
    }
    val sipAccounts = ConcurrentHashMap<String, SipAccount>()           // phone -> its SIP account
    val sipCalls = java.util.concurrent.CopyOnWriteArrayList<SipCall>()
    /** The advertising banners by the place (action) they show in: id, title, subtitle, whether the rider may close one. */
    data class Banner(val id: Long, val action: String, val title: String, val subtitle: String?, val canBeClosed: Boolean)
    val banners = ConcurrentHashMap<String, Banner>()
    val bannerEvents = ConcurrentHashMap<Long, MutableList<String>>()  // banner id -> "shown"/"clicked"/"closed" with its action
    /** An analytics event the app sent, in the analytics session it was sent in, with its parameters' JSON. */
    data class AnalyticsEvent(val session: String, val name: String, val params: String?)
    val analyticsSessions = ConcurrentHashMap<String, String>()         // analytics session id -> the app key it was started for
    val analyticsEvents = java.util.concurrent.CopyOnWriteArrayList<AnalyticsEvent>()
    val addressHistory = ConcurrentHashMap<String, MutableList<Long>>()    // phone -> places ridden from/to
    val promoOwners = ConcurrentHashMap<String, String>()             // promo code -> its owner's phone
    val activatedPromos = ConcurrentHashMap<String, String>()         // phone -> the code it activated
    val menuClicks = ConcurrentHashMap<String, MutableMap<String, Long>>()   // phone -> menu item type -> last click
    val acknowledged = ConcurrentHashMap<String, MutableList<String>>()     // phone -> guids the app replied to
    val jointTrips: Map<Long, JointTrip> = listOf(
        JointTrip(501, cities[0], cities[1], "2030-06-01 08:00", 3, 25.0, "Driver A"),
        JointTrip(502, cities[0], cities[1], "2030-06-01 17:30", 4, 22.5, "Driver B"),
        JointTrip(503, cities[1], cities[0], "2030-06-02 09:00", 2, 27.0, "Driver C")
    ).associateBy { it.id }

    fun nextId() = ids.incrementAndGet()

    /** Issues a new code for the phone; the stand-in's "SMS" is its log line. */
    fun issueCode(phone: String, length: Int): PendingCode {
        val code = (1..length).joinToString("") { random.nextInt(10).toString() }
        val key = (1..16).joinToString("") { "%02x".format(random.nextInt(256)) }
        return PendingCode(code, key).also { codes[phone] = it }
    }

    /**
     * Whether a new code for the phone may go out: after [CODES_BEFORE_CAPTCHA] codes within ten
     * minutes only with a captcha token not used before. Each allowed request is counted.
     */
    @Synchronized
    fun allowCode(phone: String, captchaToken: String?, now: Long = System.currentTimeMillis()): Boolean {
        val times = codeRequests.getOrPut(phone) { mutableListOf() }
        times.removeAll { now - it > 10 * 60_000 }
        if (times.size >= CODES_BEFORE_CAPTCHA && (captchaToken.isNullOrBlank() || !usedCaptchaTokens.add(captchaToken))) return false
        times.add(now)
        return true
    }

    fun confirm(phone: String, code: String?): Boolean {
        val pending = codes[phone] ?: return false
        if (pending.code != code) return false
        pending.confirmed = true
        sessions[pending.authKey] = phone
        return true
    }

    /** The rider's own promo code, made on first ask. */
    @Synchronized
    fun promoCodeOf(phone: String): String =
        promoOwners.entries.firstOrNull { it.value == phone }?.key ?: run {
            val code = "R" + phone.filter { it.isDigit() }.takeLast(4) + random.nextInt(100).toString().padStart(2, '0')
            promoOwners[code] = phone
            code
        }

    /** Trips between the cities nearest the search's From and To points, on its date (yyyy-MM-dd...) when one is given. */
    fun searchJointTrips(body: Map<String, Any?>): List<JointTrip> {
        fun city(point: Any?): City? {
            val m = point as? Map<*, *> ?: return null
            val lat = (m["Latitude"] as? Number)?.toDouble() ?: return null
            val lon = (m["Longitude"] as? Number)?.toDouble() ?: return null
            return nearestCity(lat, lon)
        }
        val from = city(body["From"])
        val to = city(body["To"])
        val day = body["DateTime"]?.toString()?.take(10)
        return jointTrips.values.filter { t ->
            (from == null || t.from == from) && (to == null || t.to == to) && (day.isNullOrBlank() || t.start.startsWith(day))
        }.sortedBy { it.start }
    }

    /** The rider's menu badges (the main socket's `menu_state`): cards bound, seats booked on shared trips. */
    fun menuState(phone: String): Map<String, Any> {
        val items = listOf(
            mapOf("type" to "NONCASH", "count" to cards[phone].orEmpty().size),
            mapOf("type" to "SHAREDINTERCITY", "count" to jointTrips.values.sumOf { it.passengers[phone] ?: 0 })
        )
        return mapOf("countAll" to items.sumOf { it["count"] as Int }, "itemsStates" to items)
    }

    fun phoneFor(authKey: String?): String? = authKey?.let { sessions[it] }

    /** The count of the driver's messages in an order's chat that the rider has not read. */
    fun unread(orderId: Long): Int = messages[orderId].orEmpty().count { !it.mine && !it.read }

    fun searchPlaces(text: String, cityId: Long?): List<Place> {
        val words = text.lowercase().split(' ', ',').filter { it.isNotBlank() }
        return places.filter { p ->
            (cityId == null || p.cityId == cityId) &&
                words.all { w -> "${p.street} ${p.house}".lowercase().contains(w) }
        }
    }

    fun nearestPlace(lat: Double, lon: Double): Place = places.minBy { distanceKm(lat, lon, it.lat, it.lon) }

    fun nearestCity(lat: Double, lon: Double): City = cities.minBy { distanceKm(lat, lon, it.lat, it.lon) }

    /** Price of a route: the tariff's base plus its rate over the straight-line length. */
    fun price(tariff: Tariff, points: List<Pair<Double, Double>>): Double {
        val km = points.zipWithNext().sumOf { (a, b) -> distanceKm(a.first, a.second, b.first, b.second) }
        return ((tariff.base + tariff.perKm * km) * 100).roundToLong() / 100.0
    }

    companion object {
        fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val r = 6371.0
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val h = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
            return 2 * r * asin(sqrt(h))
        }

        const val CODES_BEFORE_CAPTCHA = 3

        /** Order status codes, in the order an order moves through them. */
        const val SEARCHING = 1
        const val DRIVER_ASSIGNED = 2
        const val DRIVER_ARRIVED = 3
        const val IN_TRIP = 4
        const val COMPLETED = 5
        const val CANCELLED = 6
        /** The status codes the app's trip model knows, for each step. */
        val STATUS_CODES = mapOf(
            SEARCHING to "ENTERED", DRIVER_ASSIGNED to "DRIVER_SET", DRIVER_ARRIVED to "WAIT_CLIENT",
            IN_TRIP to "DOING", COMPLETED to "CLOSED", CANCELLED to "CLOSED_CANCEL"
        )
        val STATUS_NAMES = mapOf(
            SEARCHING to "Searching for a car", DRIVER_ASSIGNED to "Driver on the way",
            DRIVER_ARRIVED to "Driver is waiting", IN_TRIP to "On the way",
            COMPLETED to "Completed", CANCELLED to "Cancelled"
        )
    }
}
