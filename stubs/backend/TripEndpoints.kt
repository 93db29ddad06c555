// Stands in for the app's backend (not reachable here): the handlers of the ride calls the app's
// API client (app.api2.ApiImpl) makes besides ordering itself: changes to a standing order, the
// ride history, reviews and receipts, delivery times, promo codes, favourites' order, and the
// shared intercity trips. Each reads and changes BackendState.
package backend

import backend.BackendState.Companion.COMPLETED
import backend.BackendState.Companion.DRIVER_ARRIVED
import backend.BackendState.Companion.DRIVER_ASSIGNED
import backend.BackendState.Companion.SEARCHING
import backend.StandInBackend.Call
import backend.StandInBackend.Reply

class TripEndpoints(private val backend: StandInBackend) {
    private val state get() = backend.state

    private fun ok(body: Any? = mapOf("Success" to true)) = Reply(200, body)
    private fun refuse(message: String) = Reply(200, mapOf("Success" to false, "Message" to message))
    private fun fail(code: Int, message: String) = Reply(code, mapOf("Success" to false, "Message" to message))

    private fun authorized(handler: (Call, String) -> Reply): (Call) -> Reply = { call ->
        val phone = state.phoneFor(call.query["authKey"])
        if (phone == null || phone != call.phone) fail(401, "Not authorized") else handler(call, phone)
    }

    /** The rider's own order named by [id], or null. */
    private fun orderOf(phone: String, id: Any?): BackendState.Order? =
        state.orders[id?.toString()?.toDoubleOrNull()?.toLong()]?.takeIf { it.phone == phone }

    /** Minutes a car needs to reach the point: the nearest place's distance from the city centre at 30 km/h, at least 2. */
    private fun minutesTo(point: Map<*, *>?): Int {
        val lat = (point?.get("latitude") as? Number)?.toDouble()
        val lon = (point?.get("longitude") as? Number)?.toDouble()
        if (lat == null || lon == null) return 5
        val city = state.nearestCity(lat, lon)
        return maxOf(2, (BackendState.distanceKm(lat, lon, city.lat, city.lon) * 2).toInt())
    }

    /**
     * An accepted edit changes the order as a new one is made: its route (each point sent with coordinates, named by the
     * place list's address there), its tariff and fleet, and its price worked out again.
     */
    private fun applyEdit(order: BackendState.Order, body: Map<String, Any?>) {
        val route = (body["route"] as? List<*>).orEmpty().mapNotNull { p ->
            val at = ((p as? Map<*, *>)?.get("location") as? Map<*, *>) ?: return@mapNotNull null
            val lat = (at["latitude"] as? Number)?.toDouble() ?: return@mapNotNull null
            val lon = (at["longitude"] as? Number)?.toDouble() ?: return@mapNotNull null
            val place = state.nearestPlace(lat, lon)
            p.entries.associate { it.key.toString() to it.value } + ("Title" to "${place.street}, ${place.house}")
        }
        val classId = ((body["tariffTypes"] as? List<*>)?.firstOrNull() as? Number)?.toInt()
        val tariff = state.tariffs.find { it.classId == classId } ?: state.tariffs.find { it.code == order.tariffCode } ?: return
        if (route.isNotEmpty()) order.route = route
        order.tariffCode = tariff.code
        order.tariffClass = tariff.classId
        order.carrierId = body["carrier"]?.toString()?.toDoubleOrNull()?.toInt() ?: order.carrierId
        order.price = state.price(tariff, Endpoints.routeLatLon(order))
    }

    fun register(h: MutableMap<String, (Call) -> Reply>) {
        // Changes to a standing order: its comment and extras, its options, waiting time, "I am coming out".
        h["OrderSet"] = authorized { call, phone ->
            val order = orderOf(phone, call.args.lastOrNull())
            when {
                order == null -> fail(404, "No order")
                order.status >= COMPLETED -> refuse("The order is already closed")
                else -> {
                    state.orderExtras.getOrPut(order.id) { mutableMapOf() }.putAll(call.bodyMap())
                    // The route's comments (where to meet at each point) and a card picked to pay by change the order.
                    (call.bodyMap()["route"] as? List<*>)?.forEachIndexed { i, point ->
                        ((point as? Map<*, *>)?.get("comment") as? String)?.takeIf { it.isNotBlank() }?.let { order.pointComments[i] = it }
                    }
                    ((call.bodyMap()["paymentInfo"] as? Map<*, *>)?.get("type") as? String)?.let { order.paymentType = it }
                    applyEdit(order, call.bodyMap())
                    ok()
                }
            }
        }
        // Drivers' offers for a searching order: accepting one gives the order its car, declining drops it.
        h["AcceptOffer"] = authorized { call, phone ->
            val order = orderOf(phone, call.query["orderId"])
            val offer = state.offers[call.query["offerId"]]
            when {
                order == null || offer?.orderId != order.id -> fail(404, "No such offer")
                order.status != SEARCHING -> refuse("The order already has a driver")
                else -> {
                    order.status = DRIVER_ASSIGNED
                    state.assignCar(order, state.freeCars.first { it.id == offer.carId })
                    state.offers.values.removeIf { it.orderId == order.id }
                    backend.pushStatus(order)
                    ok()
                }
            }
        }
        h["DeclineOffer"] = authorized { call, phone ->
            val order = orderOf(phone, call.query["orderId"])
            val offer = state.offers[call.query["offerId"]]
            if (order == null || offer?.orderId != order.id) fail(404, "No such offer") else {
                state.offers.remove(offer.id)
                ok()
            }
        }
        h["SetServices"] = authorized { call, phone ->
            val order = orderOf(phone, call.args.lastOrNull())
            if (order == null) fail(404, "No order") else {
                val options = (call.bodyMap()["options"] as? List<*>).orEmpty().mapNotNull { it as? Map<*, *> }
                state.orderExtras.getOrPut(order.id) { mutableMapOf() }["options"] = options
                // The order's own options take the values sent.
                options.forEach { sent -> order.options.find { it["ID"].toString() == sent["key"].toString() }?.put("Value", sent["value"]) }
                ok()
            }
        }
        h["AddWaitTime"] = authorized { call, phone ->
            val order = orderOf(phone, call.query["id"])
            when {
                order == null -> fail(404, "No order")
                order.status != DRIVER_ARRIVED -> refuse("The driver is not waiting yet")
                else -> {
                    val extras = state.orderExtras.getOrPut(order.id) { mutableMapOf() }
                    extras["WaitMinutes"] = ((extras["WaitMinutes"] as? Int) ?: 0) + 5
                    ok(mapOf("Success" to true, "Message" to "The driver waits ${extras["WaitMinutes"]} more minutes"))
                }
            }
        }
        h["ClientGoOut"] = authorized { call, phone ->
            val order = orderOf(phone, call.query["id"])
            if (order == null || order.status !in DRIVER_ASSIGNED..DRIVER_ARRIVED) refuse("No driver is waiting for you")
            else {
                state.orderExtras.getOrPut(order.id) { mutableMapOf() }["ClientGoesOut"] = true
                order.clientGoesOut = true
                ok()
            }
        }
        h["Notify"] = authorized { call, phone ->
            val order = orderOf(phone, call.query["orderId"])
            if (order == null) fail(404, "No order") else {
                state.orderExtras.getOrPut(order.id) { mutableMapOf() }["Notified"] = call.query["type"]
                ok()
            }
        }
        // Cancelling once a driver is on the way costs a fee: what it costs and the choices (take the fee, or keep the
        // ride: the "cancel" choice), then the choice made; a taken fee is charged when the order is cancelled.
        h["GetCancelTripPenaltyInfo"] = authorized { call, phone ->
            val order = orderOf(phone, call.args.lastOrNull())
            when {
                order == null -> fail(404, "No order")
                order.status >= COMPLETED -> refuse("The order is already closed")
                else -> {
                    val fee = penaltyOf(order)
                    ok(mapOf("Success" to true, "Title" to "Cancel the ride?",
                        "Subtitle" to if (fee > 0) "Cancelling now costs ${Endpoints.priceString(fee)}" else "Cancelling is free",
                        "Description" to "Reason: ${call.query["code"].orEmpty()}",
                        "Buttons" to listOf(mapOf("Code" to PENALTY_AGREE, "Title" to "Cancel and pay the fee"),
                            mapOf("Code" to PENALTY_CANCEL, "Title" to "Keep the ride"))))
                }
            }
        }
        h["SetCancelTripPenaltyButton"] = authorized { call, phone ->
            val order = orderOf(phone, call.args.lastOrNull())
            when {
                order == null -> fail(404, "No order")
                order.status >= COMPLETED -> refuse("The order is already closed")
                call.bodyMap()["code"] == PENALTY_CANCEL -> ok()
                call.bodyMap()["code"] == PENALTY_AGREE -> {
                    state.orderExtras.getOrPut(order.id) { mutableMapOf() }["CancelFee"] = penaltyOf(order)
                    ok()
                }
                else -> refuse("Unknown choice")
            }
        }
        // The ride history: a closed order leaves it; its review and receipt.
        h["HistoryDelete"] = authorized { call, phone ->
            val order = orderOf(phone, call.query["id"])
            when {
                order == null -> fail(404, "No order")
                order.status < COMPLETED -> refuse("A ride in progress can't be deleted")
                else -> { state.orders.remove(order.id); ok() }
            }
        }
        h["SaveOrderReviewPost"] = authorized { call, phone ->
            val body = call.bodyMap()
            val order = orderOf(phone, body["id"])
            when {
                order == null -> fail(404, "No order")
                order.status != COMPLETED -> refuse("Only a finished ride can be reviewed")
                else -> {
                    state.orderExtras.getOrPut(order.id) { mutableMapOf() }["Review"] =
                        mapOf("like" to body["like"], "keys" to body["keys"], "comment" to body["comment"])
                    ok()
                }
            }
        }
        h["SendReceipt"] = authorized { call, phone ->
            val order = orderOf(phone, call.query["id"])
            val email = call.query["email"].orEmpty()
            when {
                order == null -> fail(404, "No order")
                !email.contains('@') -> ok(mapOf("Success" to false, "Message" to "Wrong e-mail address"))
                else -> {
                    state.orderExtras.getOrPut(order.id) { mutableMapOf() }["ReceiptSentTo"] = email
                    ok(mapOf("Success" to true, "Message2" to "The receipt for ride ${order.id} is sent to $email"))
                }
            }
        }
        h["ClearHistoryAddresses"] = authorized { _, phone ->
            state.addressHistory.remove(phone)
            ok()
        }
        // How soon a car comes: per tariff and per tariff category, from the pickup point.
        h["GetTariffsDeliveryTime"] = { call ->
            val body = call.bodyMap()
            val minutes = minutesTo(body["address"] as? Map<*, *>)
            val ids = (body["tariffIds"] as? List<*>)?.mapNotNull { (it as? Number)?.toInt() } ?: state.tariffs.map { it.classId }
            ok(ids.map { id -> mapOf("classId" to id, "time" to minutes + (id - 1) * 2) })
        }
        h["GetCategoryDeliveryTime"] = { call -> ok(mapOf("time" to minutesTo(call.bodyMap()["address"] as? Map<*, *>))) }
        h["GetTariffDescription"] = { call ->
            val tariff = state.tariffs.find { it.classId.toString() == call.query["classId"] }
            if (tariff == null) fail(404, "No tariff") else Reply(200,
                "<p>${tariff.name}: ${Endpoints.priceString(tariff.base)} to start, ${Endpoints.priceString(tariff.perKm)} a kilometre.</p>")
        }
        h["GetMarkerColors"] = { ok(listOf("#2E7D32", "#1565C0", "#C62828", "#F9A825")) }
        // Promo codes: the rider's own code to share, and activating another rider's.
        h["GetMyPromoOld"] = authorized { _, phone ->
            val code = state.promoCodeOf(phone)
            ok(mapOf("Code" to code, "Prompt" to "Share your code", "ShareText" to "Use my code $code for your first ride"))
        }
        h["GetMyPromo"] = authorized { _, phone ->
            val code = state.promoCodeOf(phone)
            ok(listOf(mapOf("Id" to 1, "Name" to "Invite a friend", "Description" to "Both of you get a discount",
                "ShareText" to "Use my code $code for your first ride", "ShareButtonText" to "Share")))
        }
        h["ActivatePromo"] = authorized { call, phone ->
            val code = call.query["promo"].orEmpty().uppercase()
            val owner = state.promoOwners[code]
            when {
                owner == null -> refuse("No such promo code")
                owner == phone -> refuse("This is your own code")
                state.activatedPromos.putIfAbsent(phone, code) != null -> refuse("A promo code is already activated")
                else -> ok(mapOf("Success" to true, "Message" to "Promo code $code activated",
                    "PromoItem" to mapOf("Id" to 1, "Name" to "Friend's discount", "Description" to "10% off your next ride")))
            }
        }
        h["CalsavoRequestConfirmCode"] = authorized { _, phone ->
            val pending = state.issueCode("calsavo:$phone", Endpoints.CODE_LENGTH)
            println("stand-in backend: account code for $phone is ${pending.code}")
            ok()
        }
        h["CalsavoCheckConfirmCode"] = authorized { call, phone ->
            if (state.confirm("calsavo:$phone", call.bodyMap()["Code"]?.toString())) ok() else refuse("Wrong code")
        }
        // The rider's wallet: opened (API_CALSAVO_CREATE_ACCOUNT) once its confirm code was checked, then read (the refresh
        // also books the account's top-ups to its balance) and its top-up methods, each paying into the wallet's id.
        h["API_CALSAVO_CREATE_ACCOUNT"] = authorized { call, phone ->
            val body = call.bodyMap()
            val name = body["FirstName"]?.toString().orEmpty()
            when {
                state.codes["calsavo:$phone"]?.confirmed != true -> refuse("Confirm the code first")
                name.isBlank() -> refuse("Enter your name")
                else -> ok(Endpoints.walletDto(state.wallets.getOrPut(phone) {
                    BackendState.Wallet("W" + phone.filter { it.isDigit() }.takeLast(8), "$name ${body["LastName"] ?: ""}".trim())
                }))
            }
        }
        h["API_CALSAVO_GET_ACCOUNT"] = authorized { _, phone ->
            state.wallets[phone]?.let { ok(Endpoints.walletDto(it)) } ?: refuse("No wallet")
        }
        h["API_CALSAVO_REFRESH_GET_ACCOUNT"] = authorized { _, phone ->
            state.wallets[phone]?.let { wallet ->
                wallet.balance = state.balances[phone] ?: 0.0
                ok(Endpoints.walletDto(wallet))
            } ?: refuse("No wallet")
        }
        h["API_CALSAVO_GET_TOPUP_METHODS"] = authorized { _, phone ->
            val wallet = state.wallets[phone]
            if (wallet == null) refuse("No wallet") else ok(mapOf("Success" to true, "Methods" to listOf(
                mapOf("Code" to "atm", "Name" to "ATM", "Types" to listOf(mapOf("AccountId" to wallet.id, "Name" to "Any bank's ATM",
                    "HeaderText" to "Top up at an ATM", "FooterText" to "The money arrives within minutes",
                    "Instruction" to listOf(mapOf("Description" to "Choose Transfer"), mapOf("Description" to "Enter the wallet id ${wallet.id}"))))),
                mapOf("Code" to "mobilebanking", "Name" to "Mobile banking", "Types" to listOf(mapOf("AccountId" to wallet.id,
                    "Name" to "Your bank's app", "Instruction" to listOf(mapOf("Description" to "Send the sum to ${wallet.id}"))))))))
        }
        h["TemplateSetOrder"] = authorized { call, phone ->
            val list = state.favorites[phone]
            val moving = list?.find { (it["ID"] as? Number)?.toString() == call.query["patternId"] }
            val target = list?.indexOfFirst { (it["ID"] as? Number)?.toString() == call.query["targetPatternId"] } ?: -1
            if (list == null || moving == null || target < 0) fail(404, "No favourite") else {
                list.remove(moving)
                list.add(target.coerceAtMost(list.size), moving)
                list.forEachIndexed { i, f -> f["Position"] = i }
                ok()
            }
        }
        // Shared intercity trips: search between two points on a date, details, taking and giving back seats.
        h["GetJointTrips"] = authorized { call, _ ->
            val found = state.searchJointTrips(call.bodyMap())
            ok(mapOf("Success" to true, "CacheGuid" to call.bodyMap()["CacheGuid"], "Orders" to found.map(::jointTripShort)))
        }
        h["GetJointTripsCount"] = authorized { call, _ ->
            ok(mapOf("Count" to state.searchJointTrips(call.bodyMap()).size, "CacheGuid" to call.bodyMap()["CacheGuid"]))
        }
        h["GetJointTripInfo"] = authorized { call, phone ->
            val trip = state.jointTrips[call.args.lastOrNull()?.toLongOrNull()]
            if (trip == null) fail(404, "No trip") else ok(jointTripInfo(trip, phone))
        }
        h["EnterJointTrip"] = authorized { call, phone ->
            val trip = state.jointTrips[call.args.lastOrNull()?.toLongOrNull()]
            val seats = (call.bodyMap()["ReservedSeats"] as? Number)?.toInt() ?: 0
            when {
                trip == null -> fail(404, "No trip")
                seats <= 0 -> refuse("Choose the seats")
                trip.passengers.containsKey(phone) -> refuse("You are already on this trip")
                seats > trip.freeSeats -> refuse("Only ${trip.freeSeats} seats are left")
                else -> { trip.passengers[phone] = seats; ok() }
            }
        }
        h["LeaveJointTrip"] = authorized { call, phone ->
            val trip = state.jointTrips[call.args.lastOrNull()?.toLongOrNull()]
            if (trip?.passengers?.remove(phone) == null) refuse("You are not on this trip") else ok()
        }
    }

    /** The fee for cancelling: a tenth of the price once a driver is assigned, none while searching. */
    private fun penaltyOf(order: BackendState.Order) =
        if (order.status >= DRIVER_ASSIGNED) Math.round(order.price * 10) / 100.0 else 0.0

    private fun point(city: BackendState.City) =
        mapOf("Latitude" to city.lat, "Longitude" to city.lon, "PlaceId" to city.id, "PlaceName" to city.name, "Title" to city.name)

    private fun jointTripShort(t: BackendState.JointTrip) = mapOf(
        "Id" to t.id, "FreeSeats" to t.freeSeats, "StartDateTimeString" to t.start,
        "Points" to listOf(point(t.from), point(t.to)),
        "ClientInfoShort" to mapOf("Price" to t.pricePerSeat, "PriceString" to Endpoints.priceString(t.pricePerSeat)),
        "PriceDetails" to mapOf("Title" to Endpoints.priceString(t.pricePerSeat), "Subtitle" to "a seat")
    )

    private fun jointTripInfo(t: BackendState.JointTrip, phone: String) = mapOf(
        "Success" to true, "Id" to t.id, "StatusCode" to (if (t.passengers.containsKey(phone)) "entered" else "open"),
        "Route" to mapOf("Points" to listOf(t.from, t.to).map { point(it) + ("Title" to it.name) }), "FreeSeats" to t.freeSeats,
        "PriceBySeat" to mapOf("Price" to t.pricePerSeat, "PriceString" to Endpoints.priceString(t.pricePerSeat),
            "Title" to Endpoints.priceString(t.pricePerSeat), "Subtitle" to "${t.from.name} - ${t.to.name}"),
        // The trip's status as the rider on it reads it: the seats taken.
        "Details" to mapOf("Time" to t.start, "Status" to t.passengers[phone]?.let { if (it == 1) "1 seat taken" else "$it seats taken" }),
        "ClientInfoDetails" to t.passengers[phone]?.let { mapOf("SeatsReserved" to it, "Status" to "ACCEPTED") },
        "Driver" to mapOf("Name" to t.driver), "CanEnter" to (!t.passengers.containsKey(phone) && t.freeSeats > 0),
        "AllowChatToDriver" to t.passengers.containsKey(phone), "AllowCallToDriver" to false
    )

    private companion object {
        const val PENALTY_CANCEL = "cancel"
        const val PENALTY_AGREE = "agree"
    }
}
