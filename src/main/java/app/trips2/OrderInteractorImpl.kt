package app.trips2

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.api2.PriravikApi
import app.data.local.OrderDraft
import app.deeplink.DeepLinkType
import app.location.RouteAddressDto
import app.mapping3.toDto
import model.PaymentMethod
import app.place.RouteAddress
import app.preferences.PreferenceStorage
import app.ride.model.OrderStatus
import app.routepoint.PointMeta
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.MakeOrderResponse
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderRequest
import com.priravik.priravik.struct.Tariff
import dates.DateFormats
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import java.util.Date
import java.util.TimeZone

/**
 * The order being built lives in the shared [OrderDraft]; this interactor edits it, keeps the
 * chosen tariffs and carrier for the next order ("tariffs"/"carrier", the keys
 * [TariffsInteractorImpl] reads back) and sends the finished order to the server.
 */
class OrderInteractorImpl(
    private val context: Context,
    private val orderDraft: OrderDraft,
    private val tariffsInteractor: TariffsInteractor,
    private val preferences: PreferenceStorage,
    private val serverApi: PriravikApi,
) : OrderInteractor {

    private var editable = true
    private var needsConfirmation = false

    override var isSubmitting: Boolean = false
        private set

    override val order: OrderRequest
        get() = orderDraft.observeState().value

    override val orderFlow: StateFlow<OrderRequest>
        get() = orderDraft.observeState()

    override val orderPointCount: Int
        get() = order.routePoints.size

    override fun setPoint(position: Int, point: RouteAddress?, notify: Boolean) {
        // A point past the route's end extends it: the map sets the pickup on a draft whose route
        // has no slots yet (none before a tariff is chosen, or after clearOrder).
        val route = order.routePoints
        if (position >= route.size) {
            orderDraft.setRoute(route + arrayOfNulls<RouteAddressDto>(position - route.size) + point?.toDto())
        } else {
            orderDraft.setRoutePoint(position, point?.toDto())
        }
    }

    override fun isPointFilled(index: Int): Boolean = order.routePoints.getOrNull(index) != null

    override fun getPointTime(timezone: String?): Date? {
        val date = order.date ?: return null
        val format = DateFormats.dateFormat()
        timezone?.let { format.timeZone = TimeZone.getTimeZone(it) }
        return runCatching { format.parse(date) }.getOrNull()
    }

    override fun movePoint(fromPosition: Int, toPosition: Int) {
        val route = order.routePoints.toMutableList()
        route.add(toPosition, route.removeAt(fromPosition))
        orderDraft.setRoute(route)
    }

    override fun addOption(option: Option) {
        orderDraft.setOptions(order.options.orEmpty() + option)
    }

    override fun removePoint(position: Int) {
        orderDraft.removeRoutePoint(position)
    }

    override fun setTariff(
        newTariffs: List<Tariff>?,
        newCarrier: Carrier?,
        initOptions: Boolean,
        resetOptions: Boolean,
        saveTariffs: Boolean
    ) {
        val tariff = newTariffs?.firstOrNull()
        val carrier = newCarrier ?: tariff?.let { tariffsInteractor.getTariffCarrier(it) }
        orderDraft.setTariffs(newTariffs)
        orderDraft.setCarrier(carrier)
        if (initOptions) {
            // The carrier's options are offered; values already chosen are kept unless reset.
            val options = carrier?.options?.map { it.clone() }
            if (resetOptions) orderDraft.setOptions(options) else orderDraft.applyOptions(options, true)
        }
        if (saveTariffs && newTariffs != null) {
            preferences.putStringSet("tariffs", newTariffs.map { it.classId.toString() }.toSet())
            carrier?.carrierId?.let { preferences.putInt("carrier", it) }
        }
    }

    override suspend fun createOrderFromFavorite(favoriteId: Long, targetPosition: Int?, saveTariffs: Boolean) {
        val favorite = serverApi.getFavorites(favoriteId.toInt())?.firstOrNull { it.templateId == favoriteId } ?: return
        val route = favorite.route.toMutableList()
        if (targetPosition != null) {
            // The favourite's points go in from the asked slot of the current route on (an address
            // fills that slot, a ride its route from there).
            val current = order.routePoints.toMutableList()
            route.forEachIndexed { i, point ->
                while (current.size <= targetPosition + i) current.add(null)
                current[targetPosition + i] = point
            }
            orderDraft.setRoute(current)
        } else {
            orderDraft.setRoute(route)
        }
        setTariff(tariffsInteractor.getTariffsByIds(favorite.tariffs), null, saveTariffs = saveTariffs)
        favorite.deliveryInfo?.let { orderDraft.setOrderInfo(it) }
        orderDraft.setComment(favorite.rem)
    }

    override fun canSubmit(): Boolean =
        !isSubmitting && order.hasValidRoute() && !order.tariffs.isNullOrEmpty()

    /**
     * 200 when the order can go (a start and an end point and a tariff), 100 when it still lacks
     * one of them; [ErrorType.ChooseARoute] once an order while services the server offers before
     * an order goes ("SuggestBeforeCreate") are unset: the rider is asked (the services dialog),
     * then the order goes with or without them.
     */
    override suspend fun validateOrder(order: OrderRequest): ErrorType = when {
        !order.hasValidRoute() || order.tariffs.isNullOrEmpty() -> ErrorType.ErrorKind100
        servicesToSuggest(order).isNotEmpty() && servicesAskedFor != order.guid -> {
            servicesAskedFor = order.guid
            ErrorType.ChooseARoute
        }
        else -> ErrorType.ErrorKind200
    }

    /** The order (its guid) whose services the rider was last asked about. */
    private var servicesAskedFor: String? = null

    /** The services to offer before the order goes: its own, or its tariff's while it has none. */
    private fun servicesToSuggest(order: OrderRequest): List<Option> =
        if (order.options.isNullOrEmpty()) optionsForTariff.filter { it.suggestBeforeCreate && it.visible && it.value.isNullOrBlank() }
        else orderDraft.selectedOptions

    override suspend fun applyCheckResult(order: OrderRequest, resultCheck: ErrorType): MakeOrderResponse? {
        if (resultCheck != ErrorType.ErrorKind200 || isSubmitting) return null
        isSubmitting = true
        return try {
            val response = serverApi.makeOrder(order.createView(context))
            if (response?.orderId != null) {
                // The order is placed: the next one starts from a new guid and no delivery info.
                orderDraft.cancel()
                orderDraft.submit()
            }
            response
        } finally {
            isSubmitting = false
        }
    }

    override val availableOptions: List<Option>
        get() = orderDraft.options

    override val selectedOptions: List<Option>
        get() = orderDraft.selectedOptions

    /** The order's services as chosen so far (the tariff's, before any are offered). */
    override val optionsForTariff: List<Option>
        get() = order.options?.takeIf { it.isNotEmpty() } ?: order.tariffs?.firstOrNull()?.services.orEmpty()

    override val carrierInfo: DeliveryInfo?
        get() = order.deliveryInfo

    override suspend fun repeatTrip(tripId: Long, repeat: Boolean, saveTariffs: Boolean) {
        val trip = serverApi.getTrips(null)?.orders?.firstOrNull { it.id == tripId }
        setTrip(trip, repeat, saveTariffs)
    }

    override suspend fun handleDeepLink(context: Context, deepLink: Uri, type: DeepLinkType) {
        setRouteFromLink(deepLink)
    }

    override suspend fun handleIntent(intent: Intent) {
        intent.data?.let { setRouteFromLink(it) }
    }

    /**
     * Each query value holding a "latitude,longitude" pair becomes a route point, in link order.
     */
    private fun setRouteFromLink(link: Uri) {
        val route = link.queryParameterNames.flatMap { link.getQueryParameters(it) }.mapNotNull { value ->
            val parts = value.split(',').map { it.trim().toDoubleOrNull() }
            if (parts.size == 2 && parts[0] != null && parts[1] != null) {
                RouteAddressDto(latitude = parts[0], longitude = parts[1])
            } else null
        }
        if (route.isNotEmpty()) {
            orderDraft.setRoute(route)
        }
    }

    override val isRouteValid: Boolean
        get() = order.hasValidRoute()

    override fun resetOrder() {
        orderDraft.reset()
    }

    override fun clearOrder() {
        orderDraft.setRoute(emptyList())
        orderDraft.setOptions(null)
        orderDraft.setComment(null)
        orderDraft.setDate(null)
        orderDraft.setPhone(null)
        orderDraft.submit()
        orderDraft.reset()
    }

    override val selectedTariffId: Int?
        get() = order.tariffs?.firstOrNull()?.classId

    override fun setRoute(route: List<RouteAddressDto>) {
        orderDraft.setRoute(route)
    }

    override fun setNeedsConfirmation(need: Boolean) {
        needsConfirmation = need
    }

    override fun setDate(date: String?) {
        orderDraft.setDate(date)
    }

    override fun setPaymentData(paymentData: String?) {
        orderDraft.setPaymentData(paymentData)
    }

    override fun setNote(info: String?) {
        orderDraft.setInfo(info)
    }

    override fun setEditable(value: Boolean) {
        editable = value
    }

    override fun prepareComment(comment: String?): Job? =
        if (editable) orderDraft.setComment(comment?.trim()) else null

    override fun setOptions(options: List<Option>) {
        orderDraft.setOptions(options)
    }

    override fun setContact(name: String?, phone: String?) {
        orderDraft.setContact(name, phone)
    }

    override fun setPhone(phone: String?) {
        orderDraft.setPhone(phone)
    }

    override fun setPointContact(index: Int, name: String?, phone: String?) {
        orderDraft.setRoutePassenger(index, name, phone)
    }

    override fun setPointComment(index: Int, comment: String?) {
        orderDraft.setPointComment(index, comment)
    }

    override fun setTermsAccepted(accept: Boolean?) {
        orderDraft.setTermsAccepted(accept)
    }

    override fun setLegalAccepted(legalAccepted: Boolean?) {
        orderDraft.setLegalAccepted(legalAccepted)
    }

    override fun setPaymentMethod(paymentMethod: PaymentMethod?) {
        orderDraft.setPaymentMethod(paymentMethod)
    }

    override suspend fun setTrip(trip: OrderStatus?, repeat: Boolean, saveTariffs: Boolean) {
        trip ?: return
        // A return trip (repeat false) takes the route the other way round.
        orderDraft.setRoute(if (repeat) trip.routeEx else trip.routeEx.reversed())
        setTariff(tariffsInteractor.getTariffsByIds(trip.tariffs), null, saveTariffs = saveTariffs)
        orderDraft.applyOptions(trip.services, repeat)
        orderDraft.setComment(trip.rem)
        orderDraft.setPhone(trip.otherPhone)
    }

    /**
     * The first empty route slot with the tariff's meta for it; null once every slot is filled.
     */
    private var cityCheckRequired = true

    override fun isCityCheckRequired() = cityCheckRequired

    override fun setCityCheckRequired(value: Boolean) {
        cityCheckRequired = value
    }

    override fun getStepInfo(): Pair<Int, PointMeta?>? {
        val order = order
        val index = order.routePoints.indexOfFirst { it == null }.takeIf { it >= 0 } ?: return null
        return index to order.tariffs?.firstOrNull()?.routeMeta?.points?.getOrNull(index)
    }
}
