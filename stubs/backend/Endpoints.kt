// Stands in for the app's backend (not reachable here): the handlers of the stand-in server, one
// per ApiEndpoint action, each reading and changing BackendState. Authorised calls carry the
// rider's phone and authKey as query parameters, as the app sends them.
package backend

import backend.BackendState.Companion.CANCELLED
import backend.BackendState.Companion.COMPLETED
import backend.BackendState.Companion.DRIVER_ARRIVED
import backend.BackendState.Companion.DRIVER_ASSIGNED
import backend.BackendState.Companion.IN_TRIP
import backend.BackendState.Companion.SEARCHING
import backend.BackendState.Companion.STATUS_CODES
import backend.BackendState.Companion.STATUS_NAMES
import backend.StandInBackend.Call
import backend.StandInBackend.Reply
import java.time.Instant

class Endpoints(private val backend: StandInBackend) {
    private val state get() = backend.state

    private fun ok(body: Any? = mapOf("Success" to true)) = Reply(200, body)
    private fun fail(code: Int, message: String) = Reply(code, mapOf("Success" to false, "Message" to message))

    /** The handler runs only for a rider whose phone and authKey match a confirmed session. */
    private fun authorized(handler: (Call, String) -> Reply): (Call) -> Reply = { call ->
        val phone = state.phoneFor(call.query["authKey"])
        if (phone == null || phone != call.phone) fail(401, "Not authorized") else handler(call, phone)
    }

    fun register(h: MutableMap<String, (Call) -> Reply>) {
        h["Ping"] = { ok(mapOf("ClientServiceUrl" to backend.baseUrl, "AnalyticsTransferUrl" to backend.analyticsUrl)) }
        h["SendCodeTypes"] = {
            ok(mapOf("Success" to true, "Types" to listOf(mapOf("Type" to "sms", "Name" to "SMS", "IsDefault" to true, "IsVisible" to true))))
        }
        h["SendCode2"] = { call ->
            val phone = call.bodyMap()["phone"]?.toString() ?: call.phone
            if (phone.isNullOrBlank()) fail(400, "Phone required")
            else if (!state.allowCode(phone, call.headers["x-captcha-token"]))
                Reply(200, mapOf("Success" to false, "Message" to "Confirm that you are not a robot"), mapOf("X-Captcha-Required" to "true"))
            else {
                val pending = state.issueCode(phone, CODE_LENGTH)
                println("stand-in backend: code for $phone is ${pending.code}")
                ok(mapOf("Success" to true, "Type" to (call.args.firstOrNull() ?: "sms"), "Length" to CODE_LENGTH,
                    "AuthKey" to pending.authKey, "NextTryInSeconds" to NEXT_TRY_SECONDS,
                    // A fresh code is re-sent only once its wait is over, never at once.
                    "ResendEnabled" to (NEXT_TRY_SECONDS == 0)))
            }
        }
        h["ConfirmAuthKey"] = { call ->
            val body = call.bodyMap()
            val phone = body["phone"]?.toString().orEmpty()
            if (state.confirm(phone, body["code"]?.toString())) ok() else Reply(200, mapOf("Success" to false, "Message" to "Wrong code"))
        }
        h["Hello"] = { call ->
            val phone = state.phoneFor(call.query["authKey"])
            // The login's flags, left out when none is set.
            fun flags(vararg set: Pair<String, Any>) = set.filter { it.second != false }.toMap()
                .takeIf { it.isNotEmpty() }?.let { mapOf("Flags" to it) } ?: emptyMap()
            val promoFlag = "NeedShowPromoViewInAuth" to state.promoInAuth
            // An update the store offers goes with the refusal too (the app then insists on it).
            val update = state.storeUpdate?.let { mapOf("Message" to "A new version of the app is available", "UpdateUrl" to it) } ?: emptyMap()
            if (phone == null || phone != call.phone) Reply(401, mapOf("Success" to false, "Message" to "Not authorized") + flags(promoFlag) + update)
            else {
                val lat = call.query["latitude"]?.toDoubleOrNull()
                val lon = call.query["longitude"]?.toDoubleOrNull()
                val city = call.query["city"]?.toLongOrNull()?.let { id -> state.cities.find { it.id == id } }
                    ?: if (lat != null && lon != null) state.nearestCity(lat, lon) else state.cities.first()
                val profile = state.profiles[phone].orEmpty()
                ok(mapOf(
                    "Success" to true, "AuthKey" to call.query["authKey"], "Currency" to "USD",
                    "AuthorizePlace" to cityDto(city), "SuggestedCity" to cityDto(city),
                    "Name" to profile["Name"], "Surname" to profile["Surname"], "Email" to profile["Email"],
                    "SocketToolkit" to mapOf("Server" to backend.sockets.url, "Token" to call.query["authKey"]),
                    "ChatSettings" to mapOf("ChatServiceUrl" to backend.chatUrl, "ChatWebSocketServiceUrl" to backend.sockets.root),
                    "TimeZoneName" to "UTC", "ServerTimeStamp" to System.currentTimeMillis() / 1000,
                    "DatacenterCode" to city.guid,
                    "ReviewPositive" to state.reviewPositive.map { (k, v) -> mapOf("Key" to k, "Value" to v) },
                    "ReviewNegative" to state.reviewNegative.map { (k, v) -> mapOf("Key" to k, "Value" to v) },
                    // The rider's wallet, or the offer to open one; the onboardings the app shows (the offer's among them).
                    "CalsavoAccount" to (state.wallets[phone]?.let { walletDto(it) } ?: mapOf("Promotion" to "REGISTER")),
                    "Onboardings" to state.onboardings.map { (type, texts) -> texts + ("Type" to type) },
                    // The menu's shared intercity row while trips leave the rider's city.
                    "Menu" to mapOf("IsSharedIntercityEnabled" to if (state.jointTrips.values.any { it.from == city }) 1 else 0)
                // Promo codes and the account's deletion are served here (GetMyPromo, ActivatePromo, ProfileDelete): the
                // menu's promo row and the profile's delete row are on.
                ) + flags(promoFlag, "IsTestGroup" to (phone in state.testGroup), "CardBindingAllowed" to true, "EnablePromo" to 1,
                    "DeniedCreateOrder" to (phone in state.barred), "IsProfileDeletionAbility" to true) +
                    (state.callCenterNumber?.let { mapOf("CallCenterNumber" to it) } ?: emptyMap()) +
                    (state.mandatoryFields[phone]?.let { mapOf("MandatoryProfileFields" to it) } ?: emptyMap()) +
                    update)
            }
        }
        h["Settings"] = { ok(mapOf("DefaultLocale" to state.locales.firstOrNull(), "Locales" to state.locales,
            "FirstAddressParams" to state.firstAddressParams)) }
        h["GetParameters"] = { ok(state.parameters + mapOf("WSPingPongSettings" to "{\"interval\":${state.pingIntervalSeconds}}")) }
        // The texts the server keeps for the app (by locale, the app's prefix and the text's code).
        h["GetStringResource"] = { call ->
            // A regional locale (en-US) falls back to its language (en).
            val (locale, rest) = call.args.firstOrNull().orEmpty() to call.args.drop(1).joinToString("/")
            val text = state.remoteStrings["$locale/$rest"] ?: state.remoteStrings["${locale.substringBefore('-')}/$rest"]
            if (text == null) fail(404, "No such text") else ok(mapOf("Value" to text))
        }
        h["CitiesEx"] = { ok(listOf(mapOf("ID" to 1, "MCC" to "999", "CountryCode" to "XX", "Name" to "Testland",
            "Locale" to "en", "CurrencyCode" to "USD", "Cities" to state.cities.map(::cityDto)))) }
        h["Countries"] = { ok(listOf(mapOf("Code" to "XX", "MCC" to "999", "Name" to "Testland", "PhoneFormats" to listOf(mapOf("Type" to "international", "Prefix" to "9", "Masks" to listOf("+# ### ###-##-##")))))) }
        h["GetCity"] = { call ->
            val lat = call.query["lat"]?.toDoubleOrNull()
            val lon = call.query["lon"]?.toDoubleOrNull()
            val city = call.query["placeId"]?.toLongOrNull()?.let { id -> state.cities.find { it.id == id } }
                ?: if (lat != null && lon != null) state.nearestCity(lat, lon) else null
            if (city == null) fail(404, "No city") else ok(cityDto(city))
        }
        h["GetAddressesByText"] = { call ->
            ok(state.searchPlaces(call.query["query"].orEmpty(), call.query["placeId"]?.toLongOrNull()).map(::addressDto))
        }
        h["GetAddressByMap"] = { call -> ok(addressDto(placeAt(call.args.firstOrNull()))) }
        h["GetMyLocation"] = { call -> ok(addressDto(placeAt(call.args.firstOrNull()))) }
        h["GetMeetPoints"] = { call ->
            // The address by its id, or by its street (a place's street id is its id here) and house
            val place = state.places.find { it.id.toString() == call.query["addressId"] }
                ?: state.places.find { it.id.toString() == call.query["streetId"] && it.house == call.query["house"] }
            ok(if (place == null) emptyList() else listOf("${place.street} ${place.house}, entrance 1", "${place.street} ${place.house}, corner"))
        }
        // Free cars within 3 km of the point, of the asked tariff (-1: any).
        h["TelbeVex"] = { call ->
            val lat = call.query["lat"]?.toDoubleOrNull()
            val lon = call.query["lon"]?.toDoubleOrNull()
            val tariffId = call.query["tariffId"]?.toIntOrNull() ?: -1
            if (lat == null || lon == null) fail(400, "Point required") else ok(state.freeCars.filter {
                (tariffId == -1 || it.classId == tariffId) &&
                    geo.GeoMath.computeDistance(lat, lon, it.lat, it.lon) <= 3000.0
            }.map { car ->
                mapOf("Id" to car.id, "Lat" to car.lat, "Lon" to car.lon, "Bearing" to car.bearing, "MinZoom" to 0,
                    "CategoryCode" to (state.tariffs.find { it.classId == car.classId }?.code ?: ""))
            })
        }
        h["Tariffs"] = {
            ok(listOf(mapOf("CategoryId" to 1, "Name" to "Rides", "Code" to "CAR", "Tariffs" to state.tariffs.map(::tariffDto))))
        }
        h["TariffsByRoute"] = { ok(state.tariffs.map(::tariffDto)) }
        h["OfferFromComment"] = authorized { call, _ ->
            val tariff = tariffOf(call.bodyMap())
            val price = state.price(tariff, routePoints(call.bodyMap()["route"]))
            ok(mapOf("Success" to true, "Price" to price, "PriceString" to priceString(price), "CurrencyCode" to "USD"))
        }
        // The price of the order's route: Calculate/<order id> for the order's tariff, CalculatePrices for each
        // tariff asked (tariffTypeIds; else every tariff), CalculateCarriers for each fleet of the first tariff
        // in "tariffs". The wait is the nearest free car of the tariff driving to the pickup.
        h["Calculate"] = { call ->
            val body = call.bodyMap()
            val points = routePoints(body["route"])
            if (points.size < 2) ok(mapOf("Success" to false, "Message" to "Route required")) else {
                val tariff = tariffOf(body)
                val price = state.price(tariff, points)
                val km = points.zipWithNext().sumOf { (a, b) -> BackendState.distanceKm(a.first, a.second, b.first, b.second) }
                ok(mapOf("Success" to true, "Price" to price.toString(), "PriceString" to priceString(price), "CurrencyCode" to "USD",
                    "FeedTime" to feedMinutes(tariff, points.first())?.let { "$it min" }, "FeedTimeValue" to feedMinutes(tariff, points.first()),
                    "FeedTimeUnit" to "min", "Time" to minutes(km), "OrderDistance" to km, "TypeId" to tariff.classId,
                    "PriceDetails" to listOf(mapOf("Title" to "Boarding", "Value" to priceString(tariff.base)),
                        mapOf("Title" to "Route", "Subtitle" to "%.1f km".format(java.util.Locale.US, km),
                            "Value" to priceString(price - tariff.base))),
                    "SharedIntercity" to sharedIntercity(points.first(), points.last())))
            }
        }
        h["CalculatePrices"] = { call ->
            val body = call.bodyMap()
            val points = routePoints(body["route"])
            val asked = (body["tariffTypeIds"] as? List<*>)?.mapNotNull { (it as? Number)?.toInt() }
            ok(if (points.size < 2) emptyList() else state.tariffs.filter { asked == null || it.classId in asked }.map { t ->
                mapOf("key" to t.classId.toString(), "value" to priceString(state.price(t, points)),
                    "feedTime" to feedMinutes(t, points.first())?.let { "$it min" })
            })
        }
        h["CalculateCarriers"] = { call ->
            val body = call.bodyMap()
            val points = routePoints(body["route"])
            val classId = (body["tariffs"] as? List<*>)?.firstOrNull() as? Number
            val tariff = state.tariffs.find { it.classId == classId?.toInt() } ?: tariffOf(body)
            ok(if (points.size < 2) emptyList() else state.fleets.map { f ->
                mapOf("key" to f.id.toString(), "value" to priceString(state.price(tariff, points)))
            })
        }
        h["Order"] = authorized { call, phone ->
            val body = call.bodyMap()
            val route = (body["route"] as? List<*>).orEmpty().mapNotNull { point ->
                (point as? Map<*, *>)?.entries?.associate { it.key.toString() to it.value }
            }.map { p ->
                // A point of a known address gets the address's name (the order's route as the rider sees it).
                val place = state.places.find { it.id == (p["streetId"] as? Number)?.toLong() && it.house == p["house"] }
                if (place == null || p["Title"] != null) p else p + ("Title" to "${place.street}, ${place.house}")
            }
            val otherPhone = body["anotherPhone"]?.toString()
            if (route.isEmpty()) fail(400, "Route required")
            else if (phone in state.barred) Reply(200, mapOf("Success" to false, "Message" to "Ordering is not available for this account"))
            // A rider with a finished ride unpaid orders again only once the debt is paid
            else if (state.orders.values.any { it.phone == phone && it.status == COMPLETED && !it.paid })
                Reply(200, mapOf("Success" to false, "Message" to "Pay the debt to order again"))
            // The other person's phone is a whole number of the country's format (+# ### ###-##-##)
            else if (otherPhone != null && otherPhone.filter(Char::isDigit).length != PHONE_DIGITS)
                Reply(200, mapOf("Success" to false, "Message" to "Check the contact's phone number"))
            // A courier meets the sender where the rider says: a courier order's pickup needs its meet point (its comment)
            else if (tariffOf(body).code.contains("COURIER", ignoreCase = true) && route.first()["comment"]?.toString().isNullOrBlank())
                Reply(200, mapOf("Success" to false, "Message" to "Say where the courier meets you", "Error" to mapOf("Code" to "NoBrariTix")))
            else {
                val tariff = tariffOf(body)
                val points = routePoints(route)
                val start = points.first()
                val order = BackendState.Order(
                    state.nextId(), phone, route, tariff.code, state.price(tariff, points), SEARCHING,
                    start.first + 0.01, start.second + 0.01, body["comment"]?.toString(),
                    cityId = state.nearestCity(start.first, start.second).id, tariffClass = tariff.classId,
                    // The services the rider chose (key and value), as the tariff lists them, with their values.
                    options = (body["options"] as? List<*>).orEmpty().mapNotNull { it as? Map<*, *> }.map { sent ->
                        ((tariff.services.find { it["ID"].toString() == sent["key"].toString() } ?: mapOf("ID" to sent["key"])) +
                            ("Value" to sent["value"])).toMutableMap()
                    }
                )
                order.otherPhone = otherPhone
                @Suppress("UNCHECKED_CAST")
                order.deliveryInfo = body["deliveryInfo"] as? Map<String, Any?>
                state.orders[order.id] = order
                backend.pushStatus(order)
                ok(mapOf("Success" to true, "ID" to order.id))
            }
        }
        h["Status2"] = authorized { _, phone ->
            ok(mapOf("Orders" to state.orders.values.filter { it.phone == phone }.sortedBy { it.id }.map { orderStatus(it, state.unread(it.id)) }))
        }
        h["TrackOrder"] = authorized { call, phone ->
            val order = state.orders[call.query["id"]?.toLongOrNull()]?.takeIf { it.phone == phone }
            if (order == null) fail(404, "No order") else ok(mapOf(
                "DriverLat" to order.driverLat, "DriverLon" to order.driverLon, "StatusCode" to order.status,
                "DateCoord" to System.currentTimeMillis(), "CategoryCode" to "CAR", "DriverBearing" to order.fleetCar?.bearing,
                // The ride's path runs straight from point to point; the coming car's, from the car to the pickup.
                "CalcRoad" to path(routeLatLon(order)),
                "CalcRoadToStart" to if (order.status in DRIVER_ASSIGNED until IN_TRIP) {
                    path(listOf(order.driverLat to order.driverLon) + routeLatLon(order).take(1))
                } else null
            ))
        }
        // The header tells the order's state; a driver already on the way adds the reason that he is late. An order
        // with no destination yet offers to add one instead (the edit screen); one searching with a speed-up service
        // offers to raise the price.
        h["CancelReasons"] = { call ->
            val order = state.orders[call.query["orderId"]?.toLongOrNull()]
            if (order == null || order.status >= COMPLETED) fail(404, "No order to cancel") else {
                val driverComing = order.status > SEARCHING
                val reasons = listOfNotNull(
                    "long_wait" to "Waiting too long",
                    "changed_plans" to "Plans changed",
                    ("driver_late" to "The driver is late").takeIf { driverComing })
                ok(mapOf("Success" to true,
                    "Information" to mapOf("Title" to "Cancel the order?", "Subtitle" to STATUS_NAMES[order.status],
                        "ButtonCode" to (if (driverComing) "wait"
                        else if (order.servicesDialogs.any { it["DialogCode"] == "SPEED_UP_SEARCH" }) "INCREASE_PRICE"
                        else if (order.route.size < 2) "ADD_DESTINATION_POINT" else null)),
                    "Types" to reasons.map { (code, name) -> mapOf("key" to code, "value" to name) }))
            }
        }
        // Whom the rider can reach about a trip: the driver while one is assigned (chat, a phone call when the driver
        // has a number, and a call in the app when the app's VoIP line is up), and support; the trip's own contact comes
        // last (the call panel shows the last one).
        h["GetCallContacts"] = { call ->
            val order = state.orders[call.args.firstOrNull()?.toLongOrNull()]
            if (order == null) fail(404, "No order") else {
                fun method(type: String, name: String) = mapOf("Type" to type, "Name" to name)
                val driver = listOfNotNull(method("chat", "Write to the driver"),
                    order.driverPhone?.let { method("phone", "Call the driver") + ("Phone" to it) },
                    method("sip", "Call in the app").takeIf { call.query["sipActive"] == "1" })
                val contacts = listOfNotNull(
                    mapOf("Type" to "support", "Title" to "Support", "Methods" to listOf(method("chat", "Write to support"))),
                    mapOf("Type" to "driver", "Title" to "Driver", "Methods" to driver)
                        .takeIf { order.status > SEARCHING && order.status < COMPLETED })
                ok(mapOf("Success" to true, "CallTypes" to contacts))
            }
        }
        // A call the rider asks for about its own trip: kept with the order; the answer's message is the number the call
        // goes to (the driver's, while one with a number is assigned). An in-app call (callType sip) is the SIP server
        // ringing the rider's registered line for the driver; its message is empty.
        h["CallTo"] = authorized { call, phone ->
            val order = state.orders[call.query["orderId"]?.toLongOrNull()]?.takeIf { it.phone == phone }
            val driven = order?.takeIf { call.query["contactType"] == "driver" && it.status > SEARCHING && it.status < COMPLETED }
            val number = if (call.query["callType"] == "sip") driven?.let { backend.sip.invite(it) }?.let { "" } else driven?.driverPhone
            when {
                order == null -> fail(404, "No order")
                number == null -> Reply(200, mapOf("Success" to false, "Message" to "This contact cannot be called now"))
                else -> {
                    state.callRequests.getOrPut(order.id) { java.util.concurrent.CopyOnWriteArrayList() }
                        .add("${call.query["contactType"]}/${call.query["callType"]}")
                    ok(mapOf("Success" to true, "Message" to number))
                }
            }
        }
        // The banners of the places the app asks for (its body's Contexts), and what the rider did with one.
        h["BannersGet"] = authorized { call, _ ->
            @Suppress("UNCHECKED_CAST")
            val places = (call.bodyMap()["Contexts"] as? List<Map<String, Any?>>).orEmpty().mapNotNull { it["Action"]?.toString() }
            ok(mapOf("Results" to places.mapNotNull { state.banners[it] }.map { b ->
                mapOf("Action" to b.action, "Banner" to mapOf("BannerId" to b.id, "Title" to b.title, "Subtitle" to b.subtitle,
                    "CanBeClosed" to b.canBeClosed, "Type" to "info"))
            }))
        }
        listOf("BannerShown" to "shown", "BannerClicked" to "clicked", "BannerClosed" to "closed").forEach { (action, event) ->
            h[action] = authorized { call, _ ->
                val id = call.args.firstOrNull()?.toLongOrNull()
                if (id == null || state.banners.values.none { it.id == id }) fail(404, "No banner") else {
                    @Suppress("UNCHECKED_CAST")
                    val place = (call.bodyMap()["context"] as? Map<String, Any?>)?.get("action")
                    state.bannerEvents.getOrPut(id) { java.util.concurrent.CopyOnWriteArrayList() }.add("$event $place")
                    ok()
                }
            }
        }
        h["CancelOrder"] = authorized { call, phone ->
            val order = state.orders[call.args.lastOrNull()?.toLongOrNull()]?.takeIf { it.phone == phone }
            when {
                order == null -> fail(404, "No order")
                order.status >= COMPLETED -> Reply(200, mapOf("Success" to false, "Message" to "The order is already closed"))
                else -> {
                    order.status = CANCELLED
                    order.cancelReason = call.bodyMap()["cancelType"]?.toString()
                    backend.pushStatus(order)
                    ok()
                }
            }
        }
        h["OrderPaid"] = authorized { call, phone ->
            val order = state.orders[call.bodyMap()["orderId"]?.toString()?.toDoubleOrNull()?.toLong()]?.takeIf { it.phone == phone }
            if (order == null) fail(404, "No order") else { order.paid = true; ok() }
        }
        // The rider's debt as the account shows it: the sum of the finished rides not paid (empty: none).
        fun debtOf(phone: String) = state.orders.values.filter { it.phone == phone && it.status == COMPLETED && !it.paid }
            .sumOf { it.price }.takeIf { it > 0 }?.let { "Debt: ${priceString(it)}" }.orEmpty()
        h["GetPaymentMethods"] = authorized { _, phone ->
            val cards = state.cards[phone].orEmpty()
            val balance = state.balances[phone] ?: 0.0
            val bankCards = cards.map { mapOf("BindingId" to it.bindingId, "MaskedPan" to it.mask, "CardStatus" to "ACTIVE",
                "CanDeleted" to true, "IsDefault" to it.isDefault) }
            ok(listOf(
                mapOf("ID" to 0, "Type" to "Cash", "Name" to "Cash", "Active" to true, "IsCurrent" to cards.none { it.isDefault }),
                // The rider's own account is their current one (the menu's payment row opens it).
                mapOf("ID" to ACCOUNT_ID, "Type" to "Account", "Name" to "Personal account", "Active" to (balance > 0), "Owned" to true,
                    "IsCurrent" to true,
                    "Balance" to balance, "BalanceString" to priceString(balance), "RealBalanceString" to priceString(balance),
                    "ReplenishmentScreenSupported" to true, "Debtor" to debtOf(phone),
                    // The account's screen lists the rider's cards (the ones that top it up).
                    "BankCards" to bankCards),
                mapOf("ID" to 2, "Type" to "Card", "Name" to "Bank card", "Active" to cards.isNotEmpty(),
                    "IsCurrent" to cards.any { it.isDefault },
                    "BankCards" to bankCards)
            ))
        }
        h["AlfaCreateBinding"] = authorized { _, phone ->
            // The card is bound when the rider sends the bank's card page (StandInBackend's binding/<id>).
            val bindingId = "${state.nextId()}"
            state.pendingBindings[bindingId] = phone
            ok(mapOf("FormUrl" to "${backend.baseUrl}binding/$bindingId", "Inside" to true))
        }
        h["AlfaDeleteBinding"] = authorized { call, phone ->
            val removed = state.cards[phone]?.removeIf { it.bindingId == call.query["bindingId"] } == true
            if (removed) ok() else fail(404, "No card")
        }
        h["SetDefaultBankCard"] = authorized { call, phone ->
            val cards = state.cards[phone].orEmpty()
            cards.forEach { it.isDefault = it.bindingId == call.query["bindingId"] }
            ok()
        }
        // Topping the account up from a bound card: the payment page for the sum; the sum is booked to the account.
        h["AcquiringAddPay"] = authorized { call, phone ->
            val sum = call.query["sum"]?.replace(',', '.')?.toDoubleOrNull()
            val card = state.cards[phone].orEmpty().find { it.bindingId == call.query["guid"] }
            when {
                sum == null || sum <= 0 -> ok(mapOf("ErrorMessage" to "Enter the sum"))
                // A guid that names no card: the bank's payment page (StandInBackend's pay/<id>) takes the card.
                card == null -> {
                    val pageId = "${state.nextId()}"
                    state.pendingTopUps[pageId] = phone to sum
                    ok(mapOf("FormUrl" to "${backend.baseUrl}pay/$pageId", "Inside" to true))
                }
                else -> {
                    state.balances.merge(phone, sum, Double::plus)
                    state.topUps.getOrPut(phone) { mutableListOf() }.add(sum)
                    ok(mapOf("FormUrl" to "${backend.baseUrl}pay/${state.nextId()}", "Inside" to true))
                }
            }
        }
        // The rider's debt: finished rides not paid. Debt/<path key> tells of it (no title: no debt), DebtOrders/<path key>
        // lists the rides; OrderPaid settles one.
        h["Debt"] = authorized { _, phone ->
            val unpaid = state.orders.values.filter { it.phone == phone && it.status == COMPLETED && !it.paid }
            if (unpaid.isEmpty()) ok() else ok(mapOf("Success" to true, "Title" to "You have a debt",
                "Subtitle" to "${unpaid.size} unpaid rides, ${priceString(unpaid.sumOf { it.price })}", "SubtitleLink" to "priravik://?action=debtlist",
                "Description" to "Pay the debt to order again",
                "Buttons" to listOfNotNull(
                    // The rides to pay to their drivers (the debt list, where each is paid).
                    mapOf("Name" to "Pay the rides", "Type" to 0, "Link" to "priravik://?action=debtlist", "ButtonCode" to "pay"),
                    mapOf("Name" to "Add a card", "Type" to 0, "Link" to "priravik://?action=addbankcard", "ButtonCode" to "add_card")
                        .takeIf { state.cards[phone].isNullOrEmpty() },
                    mapOf("Name" to "Later", "Type" to 1, "ButtonCode" to "later"))))
        }
        h["DebtOrders"] = authorized { _, phone ->
            ok(mapOf("Success" to true, "Orders" to state.orders.values
                .filter { it.phone == phone && it.status == COMPLETED && !it.paid }.sortedBy { it.id }.map { o ->
                    mapOf("OrderId" to o.id, "DateCreate" to displayDate(o.created), "SumDebtor" to priceString(o.price),
                        "Addresses" to mapOf("points" to o.route.map { p ->
                            mapOf("title" to mapOf("def" to (p["Title"] ?: p["title"] ?: p["AddressName"] ?: "").toString()))
                        }))
                }))
        }
        h["ReplenishmentInfo"] = { ok(mapOf("Hint" to "Top up by card", "Currency" to "USD", "Text" to "")) }
        // The personal account's movements: its top-ups, then the rides paid.
        h["AccountMovements"] = authorized { call, phone ->
            if (call.query["id"] != ACCOUNT_ID.toString()) ok(emptyList<Any>())
            else ok(state.topUps[phone].orEmpty().map { mapOf("Sum" to priceString(it), "Description" to "Top-up", "Spending" to false) } +
                state.orders.values.filter { it.phone == phone && it.paid }.map {
                    mapOf("Sum" to priceString(-it.price), "Description" to "Ride ${it.id}", "Spending" to true)
                })
        }
        // The profile, with the emergency contacts page on (the contacts are served: Emergency, EmergencyAdd ...).
        h["Profile"] = authorized { _, phone -> ok((state.profiles[phone] ?: emptyMap<String, Any?>()) + ("EmergencyScreen" to true)) }
        h["Edit"] = authorized { call, phone ->
            val profile = state.profiles.getOrPut(phone) { mutableMapOf() }
            call.bodyMap().forEach { (k, v) -> profile[k.replaceFirstChar { it.uppercase() }] = v }
            // The gender's code comes in; the profile names it ("1" female, "0" male).
            call.bodyMap()["sex"]?.let { profile["SexName"] = if (it.toString() == "1") "Female" else "Male" }
            ok()
        }
        // Deleting the account takes two calls: without a code the server sends one (printed to the log)
        // and answers by the rider's balance ("positiveBalance" while the account holds money, else
        // "neutralBalance"), the app's cue for the code box; with the right code the profile is put
        // aside (ProfileRecover brings it back) and the rider's sessions end.
        h["ProfileDelete"] = authorized { call, phone ->
            val code = call.bodyMap()["ConfirmationCode"]?.toString()
            when {
                code.isNullOrBlank() -> {
                    val pending = state.issueCode("delete:$phone", CODE_LENGTH)
                    println("stand-in backend: account deletion code for $phone is ${pending.code}")
                    val balance = if ((state.balances[phone] ?: 0.0) > 0) "positiveBalance" else "neutralBalance"
                    ok(mapOf("Success" to false, "Error" to mapOf("Code" to balance)))
                }
                state.codes["delete:$phone"]?.code != code -> ok(mapOf("Success" to false, "Message" to "Wrong code"))
                else -> {
                    state.codes.remove("delete:$phone")
                    state.deletedProfiles[phone] = state.profiles.remove(phone) ?: mutableMapOf()
                    state.sessions.values.removeIf { it == phone }
                    ok(mapOf("Success" to true, "Message" to "Your account is deleted"))
                }
            }
        }
        h["ProfileRecover"] = authorized { _, phone ->
            val profile = state.deletedProfiles.remove(phone)
            if (profile == null) ok(mapOf("Success" to false, "Message" to "Nothing to recover"))
            else { state.profiles[phone] = profile; ok() }
        }
        // The rider's emergency contacts (at most MAX_EMERGENCY_PHONES; ids the server's own).
        h["EmergencyPhones"] = authorized { _, phone ->
            val phones = state.emergencyPhones[phone].orEmpty()
            ok(mapOf("Description" to "People we call if something happens on a ride",
                "CanAddNew" to (phones.size < MAX_EMERGENCY_PHONES), "EmergencyPhones" to phones))
        }
        h["EmergencyAdd"] = authorized { call, phone ->
            val body = call.bodyMap()
            val phones = state.emergencyPhones.getOrPut(phone) { mutableListOf() }
            when {
                body["phone"]?.toString().isNullOrBlank() -> ok(mapOf("Success" to false, "Message" to "Enter the phone"))
                phones.size >= MAX_EMERGENCY_PHONES -> ok(mapOf("Success" to false, "Message" to "No more contacts can be added"))
                else -> { phones += mutableMapOf("id" to state.nextId().toInt(), "name" to body["name"], "phone" to body["phone"]); ok() }
            }
        }
        h["EmergencyEdit"] = authorized { call, phone ->
            val contact = state.emergencyPhones[phone]?.find { it["id"].toString() == call.args.firstOrNull() }
            if (contact == null) ok(mapOf("Success" to false, "Message" to "No such contact"))
            else { call.bodyMap().forEach { (k, v) -> if (k == "name" || k == "phone") contact[k] = v }; ok() }
        }
        h["EmergencyDel"] = authorized { call, phone ->
            val removed = state.emergencyPhones[phone]?.removeIf { it["id"].toString() == call.args.firstOrNull() } == true
            if (removed) ok() else ok(mapOf("Success" to false, "Message" to "No such contact"))
        }
        // What the rider must add before going on at a step (placeOfCheck: bankCard, register,
        // order, PAY): a bank card while an unpaid finished ride stands and none is bound; an
        // identity card until the profile holds one (CheckCpf/Edit). Only the order step may not
        // be skipped.
        h["GetMiveTec"] = authorized { call, phone ->
            val place = call.query["placeOfCheck"].orEmpty()
            val debt = state.orders.values.any { it.phone == phone && it.status == COMPLETED && !it.paid }
            val profile = state.profiles[phone].orEmpty()
            ok(mapOf(
                "Success" to true,
                "BankCardRequired" to (debt && state.cards[phone].isNullOrEmpty()),
                "IdentityCardRequired" to (place != "bankCard" && (profile["IdentityCard"] as? String).isNullOrBlank()),
                "AllowSkipRequiredInfo" to (place != "order")
            ))
        }
        h["CheckCpf"] = authorized { call, phone ->
            val id = call.query["identityCard"].orEmpty().filter { it.isDigit() }
            if (id.length != 11) Reply(200, mapOf("Success" to false, "Message" to "Identity card number must have 11 digits"))
            else {
                state.profiles.getOrPut(phone) { mutableMapOf() }
                    .putAll(mapOf("IdentityCard" to id, "BirthDate" to call.query["birthDate"]))
                ok(mapOf("Success" to true, "Message" to "Your identity card is confirmed"))
            }
        }
        h["SendInstallReferrer"] = { call ->
            val referrer = call.query["installReferrer"]
            if (referrer.isNullOrBlank()) fail(400, "installReferrer required")
            else { state.installReferrers[call.query["advertId"] ?: referrer] = referrer; ok() }
        }
        h["SendPushToken"] = authorized { call, phone ->
            state.pushTokens[phone] = call.bodyMap()["token"]?.toString().orEmpty()
            ok()
        }
        // An upload session for a form field: where to send the file and the metadata to send with it.
        h["GetUploadFileData"] = authorized { call, phone ->
            val field = call.args.lastOrNull().orEmpty()
            if (field.isBlank()) fail(400, "Field required") else {
                val fileId = "f${state.nextId()}"
                state.uploads[fileId] = phone to field
                ok(mapOf("uploadUrl" to "${backend.baseUrl}upload/$fileId", "fileId" to fileId,
                    "metadata" to mapOf("typeName" to field, "class" to "image")))
            }
        }
        h["SetMessageStatus"] = { ok() }
        h["ChatMessages"] = authorized { call, _ ->
            val id = call.query["id"]?.toLongOrNull() ?: 0
            ok(state.messages[id].orEmpty().map {
                mapOf("ID" to it.id, "NoteId" to it.id, "Date" to displayDate(it.sentAt), "Text" to it.text,
                    "Type" to if (it.mine) 0 else 1, "IsRead" to if (it.read) 1 else 0, "DriverName" to if (it.mine) null else ChatHost.DRIVER)
            })
        }
        h["SendChatMessage"] = authorized { call, _ ->
            val id = call.query["id"]?.toLongOrNull() ?: 0
            state.messages.getOrPut(id) { mutableListOf() }.add(
                BackendState.Message(state.nextId(), id, true, call.query["text"].orEmpty(), System.currentTimeMillis(), false))
            ok()
        }
        h["IxvoviaGetMessages"] = authorized { call, _ ->
            val ticket = call.args.firstOrNull()?.toLongOrNull() ?: 0
            val list = state.messages[ticket].orEmpty()
            ok(mapOf("canPostMessages" to true, "lastReadMessageId" to list.lastOrNull { it.read }?.id,
                "messages" to list.map(::ticketMessage)))
        }
        h["IxvoviaSendMessage"] = authorized { call, _ ->
            val ticket = call.args.firstOrNull()?.toLongOrNull() ?: 0
            val message = BackendState.Message(state.nextId(), ticket, true, call.bodyMap()["text"]?.toString().orEmpty(),
                System.currentTimeMillis(), false)
            state.messages.getOrPut(ticket) { mutableListOf() }.add(message)
            ok(ticketMessage(message))
        }
        h["IxvoviaMarkRead"] = authorized { call, _ ->
            val ticket = call.args.getOrNull(0)?.toLongOrNull() ?: 0
            val upTo = call.args.getOrNull(1)?.toLongOrNull() ?: 0
            state.messages[ticket].orEmpty().filter { it.id <= upTo }.forEach { it.read = true }
            ok()
        }
        h["Favorites"] = authorized { _, phone -> ok(state.favorites[phone].orEmpty()) }
        h["FavoritesSet"] = authorized { call, phone ->
            val list = state.favorites.getOrPut(phone) { mutableListOf() }
            // An edited favourite (the body names its id) takes its new name and colour; another is added.
            val edited = call.bodyMap()["templateId"]?.toString()?.toDoubleOrNull()?.toLong()
                ?.let { id -> list.firstOrNull { (it["ID"] as? Number)?.toLong() == id } }
            if (edited != null) edited.putAll(favorite(call.bodyMap(), edited["ID"], edited["Position"]))
            else list.add(favorite(call.bodyMap(), state.nextId(), list.size).toMutableMap())
            ok()
        }
        h["FavoritesDel"] = authorized { call, phone ->
            val ids = call.query["id"].orEmpty().split(',').mapNotNull { it.trim().toLongOrNull() }.toSet()
            state.favorites[phone]?.removeIf { (it["ID"] as? Number)?.toLong() in ids }
            ok()
        }
    }

    /**
     * A saved favourite as the list (Favorites) gives it back: the request's fields under the list's names, its route
     * from the start, the stops (an XML list of points) and the end; a favourite the rider saved is of the favourites kind.
     */
    private fun favorite(body: Map<String, Any?>, id: Any?, position: Any?): Map<String, Any?> {
        fun point(field: (String) -> Any?): Map<String, Any?>? = listOf("Latitude", "AddressName", "Street", "Quick", "House", "Rem").firstNotNullOfOrNull(field)?.let {
            // A point sent by its ids and coordinates is named by the place list's address at them.
            val lat = field("Latitude")?.toString()?.toDoubleOrNull()
            val lon = field("Longitude")?.toString()?.toDoubleOrNull()
            val name = field("AddressName") ?: if (lat == null || lon == null) null else state.nearestPlace(lat, lon).let { "${it.street}, ${it.house}" }
            mapOf("ID" to field("Street"), "House" to field("House"), "AddressID" to field("Quick"), "AddressName" to name,
                "Title" to name, "CityID" to field("PlaceId"), "Latitude" to field("Latitude"), "Longitude" to field("Longitude"),
                "Comment" to field("Rem"))
        }
        fun unescape(text: String) = text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&")
        val stops = Regex("<point>(.*?)</point>").findAll(body["additionalPoints"]?.toString().orEmpty()).mapNotNull { p ->
            point { field -> val tag = if (field == "PlaceId") "place" else field.replaceFirstChar { it.lowercase() }
                Regex("<$tag>(.*?)</").find(p.groupValues[1])?.groupValues?.get(1)
                ?.takeIf { it.isNotEmpty() }?.let(::unescape)?.let { it.toDoubleOrNull() ?: it } }
        }.toList()
        fun end(prefix: String) = point { body[prefix + it] }
        return mapOf("ID" to id, "Position" to position, "Type" to 2, "Name" to body["name"], "Rem" to body["rem"],
            "MarkerColor" to body["markerColor"], "Tariffs" to body["tariffs"], "PaymentType" to body["paymentType"],
            "AccountId" to body["account"]?.toString()?.toDoubleOrNull()?.toInt(), "ServicesEx" to body["servicesex"],
            "DeliveryInfo" to body["deliveryInfo"], "Route" to listOfNotNull(end("start")) + stops + listOfNotNull(end("end")))
    }

    private fun placeAt(latLon: String?): BackendState.Place {
        val (lat, lon) = latLon.orEmpty().split(',').map { it.trim().toDouble() }
        return state.nearestPlace(lat, lon)
    }

    private fun tariffOf(body: Map<String, Any?>): BackendState.Tariff {
        val code = (body["tariffTypes"] as? List<*>)?.firstOrNull()?.toString() ?: body["categoryCode"]?.toString()
        return state.tariffs.find { it.code == code || it.classId.toString() == code?.substringBefore('.') } ?: state.tariffs.first()
    }

    /** Shared trips where the pickup's city has some: how many go from it to the drop-off's city. */
    private fun sharedIntercity(from: Pair<Double, Double>, to: Pair<Double, Double>): Map<String, Any>? {
        val fromCity = state.nearestCity(from.first, from.second)
        val toCity = state.nearestCity(to.first, to.second)
        if (state.jointTrips.values.none { it.from == fromCity }) return null
        return mapOf("IsEnabled" to 1, "UseRequest" to 0, "Count" to state.jointTrips.values.count { it.from == fromCity && it.to == toCity })
    }

    private fun routePoints(route: Any?): List<Pair<Double, Double>> = (route as? List<*>).orEmpty().mapNotNull { p ->
        val m = (p as? Map<*, *>)?.let { it["location"] as? Map<*, *> ?: it } ?: return@mapNotNull null
        val lat = (m["lat"] ?: m["latitude"] ?: m["Latitude"]) as? Number
        val lon = (m["lon"] ?: m["longitude"] ?: m["Longitude"]) as? Number
        if (lat == null || lon == null) null else lat.toDouble() to lon.toDouble()
    }

    /** Minutes the nearest free car of the tariff needs to reach the point at city speed; null when none is free. */
    private fun feedMinutes(tariff: BackendState.Tariff, at: Pair<Double, Double>): Int? =
        state.freeCars.filter { it.classId == tariff.classId }
            .minOfOrNull { BackendState.distanceKm(it.lat, it.lon, at.first, at.second) }?.let(::minutes)

    private fun minutes(km: Double) = maxOf(1, Math.round(km / CITY_KMH * 60).toInt())

    private fun cityDto(c: BackendState.City) = mapOf(
        "ID" to c.id, "PlaceID" to c.id, "DatacenterGuid" to c.guid, "Name" to c.name, "Region" to c.region,
        "Latitude" to c.lat, "Longitude" to c.lon, "RegionId" to c.id
    )

    private fun addressDto(p: BackendState.Place) = mapOf(
        "PlaceId" to p.cityId, "StreetId" to p.id, "StreetName" to p.street, "House" to p.house,
        "Title" to "${p.street}, ${p.house}", "Subtitle" to state.cities.first { it.id == p.cityId }.name,
        "Latitude" to p.lat, "Longitude" to p.lon
    )

    private fun tariffDto(t: BackendState.Tariff) = mapOf(
        "ClassID" to t.classId, "Code" to t.code, "Name" to t.name, "PricePrefix" to "from",
        "MinPriceString" to priceString(t.base), "IsDefault" to if (t.classId == 1) 1 else 0,
        "Carriers" to state.fleets.mapIndexed { i, f ->
            mapOf("ID" to f.id, "Name" to f.name, "Description" to f.description, "IsDefault" to if (i == 0) 1 else 0,
                "Services" to t.services.ifEmpty { null })
        },
        "RouteMeta" to t.routeMeta, "Services" to t.services.ifEmpty { null }
    )

    private fun ticketMessage(m: BackendState.Message) = mapOf(
        "id" to m.id, "sentAt" to Instant.ofEpochMilli(m.sentAt).toString(), "text" to m.text, "isMine" to m.mine, "attachments" to emptyList<Any>()
    )

    companion object {
        const val CODE_LENGTH = 4
        /** The digits of a phone number in the country's format. */
        const val PHONE_DIGITS = 11
        const val CITY_KMH = 30.0
        const val MAX_EMERGENCY_PHONES = 3
        /** The rider's personal account among the payment methods. */
        const val ACCOUNT_ID = 1
        const val NEXT_TRY_SECONDS = 60

        fun priceString(price: Double) = "%.2f USD".format(java.util.Locale.US, price)

        /** A time as the app shows it unparsed (a trip's, a ticket's or a message's date). */
        fun displayDate(millis: Long): String = java.text.SimpleDateFormat("d MMM yyyy, HH:mm", java.util.Locale.US).format(java.util.Date(millis))

        /** The rider's wallet as the app's wallet account reads it. */
        fun walletDto(w: BackendState.Wallet) = mapOf("Success" to true, "Id" to w.id, "IsPremium" to false, "IsActive" to true,
            "Promotion" to "UPGRADE", "Saldo" to priceString(w.balance), "AccountVersionText" to "Basic", "AccountStatusText" to w.owner)

        /** A waiting driver asks the rider to come out ("DRIVER_WAIT") until the rider says they are coming ("WAIT_CLIENT"). */
        private fun statusCode(o: BackendState.Order) =
            if (o.status == DRIVER_ARRIVED && !o.clientGoesOut) "DRIVER_WAIT" else STATUS_CODES[o.status]

        /** The order's route points as (lat, lon). */
        fun routeLatLon(o: BackendState.Order) = o.route.mapNotNull { p ->
            val m = p["location"] as? Map<*, *> ?: p
            val lat = (m["lat"] ?: m["latitude"] ?: m["Latitude"]) as? Number
            val lon = (m["lon"] ?: m["longitude"] ?: m["Longitude"]) as? Number
            if (lat == null || lon == null) null else lat.toDouble() to lon.toDouble()
        }

        /** A path as the app parses it (`LINESTRING(lon lat, ...)`); null under two points. */
        private fun path(points: List<Pair<Double, Double>>) = points.takeIf { it.size > 1 }
            ?.joinToString(", ", "LINESTRING(", ")") { (lat, lon) -> "$lon $lat" }

        /**
         * An order as the app's trip model reads it: its city, status code, the route as text and as points, the comment;
         * [unread] is the count of the driver's messages the rider has not read. A free car that takes it adds its plate
         * picture (the number painted on it) and puts the car and plate in the status.
         */
        fun orderStatus(o: BackendState.Order, unread: Int): Map<String, Any?> {
            // A point the app ordered has its coordinates under "location".
            fun at(p: Map<String, Any?>, vararg keys: String) =
                keys.firstNotNullOfOrNull { ((p["location"] as? Map<*, *>) ?: p)[it] as? Number }?.toDouble()
            val points = o.route.mapIndexed { i, p ->
                mapOf("Latitude" to at(p, "lat", "latitude", "Latitude"), "Longitude" to at(p, "lon", "longitude", "Longitude"),
                    "Title" to (p["Title"] ?: p["title"] ?: p["AddressName"]),
                    "CityID" to (p["CityID"] as? Number)?.toLong(), "PlaceName" to p["PlaceName"],
                    "Comment" to (o.pointComments[i] ?: p["comment"]))
            }
            val fleetCar = o.fleetCar?.takeIf { o.status in DRIVER_ASSIGNED..COMPLETED }
            return mapOf(
                "ID" to o.id, "CityId" to o.cityId, "StatusCode" to statusCode(o),
                "Status" to STATUS_NAMES[o.status] +
                    (fleetCar?.takeIf { o.status <= IN_TRIP }?.let { ": ${o.car} #plate#" } ?: ""),
                "StatusShort" to STATUS_NAMES[o.status],
                "Date" to displayDate(o.created),
                "Tariffs" to listOfNotNull(o.tariffClass), "CarrierId" to o.carrierId,
                "PaymentType" to o.paymentType, "ServicesEx" to o.options.ifEmpty { null },
                "Car" to fleetCar?.model, "CarColor" to fleetCar?.colour,
                "Plate" to fleetCar?.let { mapOf("PictureUrl" to it.plateUrl, "PaintingPieces" to listOf(
                    mapOf("X" to 8, "Y" to 4, "Color" to "#000000", "Symbols" to it.plate, "FontSize" to 16))) },
                "Closed" to (o.status >= COMPLETED), "AllowCancel" to (o.status < COMPLETED), "AllowReview" to (o.status == COMPLETED),
                // What the rider may still change (the edit screen): the pickup and tariff until a driver takes the order.
                "AllowedOrderChanges" to if (o.status >= COMPLETED) null else mapOf("IsChangeAllowed" to true,
                    "IsChangeAllowedFirst" to (o.status < DRIVER_ASSIGNED), "IsChangeAllowedMiddle" to true,
                    "IsChangeAllowedLast" to true, "IsTariffChangeAllowed" to (o.status < DRIVER_ASSIGNED)),
                "Price" to o.price, "PriceString" to priceString(o.price), "CurrencyCode" to "USD",
                "Route" to points.joinToString(" - ") { (it["Title"] ?: "%.4f, %.4f".format(java.util.Locale.US, it["Latitude"], it["Longitude"])).toString() },
                "RouteEx" to points, "Rem" to o.comment,
                "DriverLat" to o.driverLat, "DriverLon" to o.driverLon, "Paid" to o.paid, "Driver" to o.driver,
                "CarInfoShortWithoutNumber" to o.car, "CarNumber" to o.plate,
                "CarInfoShort" to listOfNotNull(o.car, o.plate).joinToString(" ").ifEmpty { null },
                "ServicesDialogEx" to o.servicesDialogs.ifEmpty { null },
                // Cancelling while the driver waits at the pickup costs a fee.
                "OrderCancelAftereffect" to if (o.status == DRIVER_ARRIVED) "fee" else null,
                // A finished ride not yet paid is paid to the driver, and the rider tells when it is.
                "Pay2Driver" to if (o.status != COMPLETED || o.paid) null else mapOf(
                    "ButtonName" to "Pay the driver", "Description" to "Pay ${priceString(o.price)} to the driver",
                    "PayCommands" to listOf(mapOf("Type" to "paid", "Text" to "I have paid"))),
                // The rider may chat with the driver from assignment to the ride's end (the window is kept an hour ahead).
                "FeaturesTimestamps" to mapOf("AllowChatWithDriverUntilDate" to
                    if (o.status in DRIVER_ASSIGNED..IN_TRIP) System.currentTimeMillis() / 1000 + 3600 else 0),
                "NewMessages" to unread, "TariffCategoryCode" to "CAR",
                // The waiting driver's text for the rider (the "I am coming out" screen).
                "StatusIAmOut" to if (statusCode(o) == "DRIVER_WAIT") "${o.driver ?: "The driver"} is waiting for you at the pickup" else null
            )
        }
    }
}
