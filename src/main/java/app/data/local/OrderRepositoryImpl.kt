/*
 * Keeps one mutable OrderRequest draft and publishes cloned snapshots of it through a StateFlow
 * for observers. Every mutating override wraps its change in enqueueUpdate, so the change runs
 * synchronously and then one snapshot is emitted, even when it triggers nested updates such as
 * route reconciliation. Route edits funnel into reconcileRoute, which uses the first tariff's
 * route metadata to trim the stop list and keep a free slot for a next stop. The option getters
 * read the live draft rather than the published snapshot.
 */
package app.data.local

import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderRequest
import com.priravik.priravik.struct.ServiceRoutePoint
import com.priravik.priravik.struct.Tariff
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.location.RouteAddressDto
import model.PaymentMethod

class OrderRepositoryImpl(
    private val scope: CoroutineScope
) : OrderDraft {

    /**
     * Holds only published clones; its initial value is a separate empty OrderRequest, not the
     * draft below.
     */
    private val orderState = MutableStateFlow(OrderRequest())
    /**
     * The working draft every setter mutates in place; observers of the flow see it only as
     * clones.
     */
    private val order = OrderRequest()
    /**
     * True while no update is running; an outermost enqueueUpdate clears it for the duration of
     * its action, so nested calls made from inside that action skip publishing.
     */
    private var updating = true

    // Runs the change; only the outermost call publishes a snapshot of the order, nested calls return a completed job.
    private fun enqueueUpdate(action: () -> Unit): Job {
        val wasUpdating = updating
        updating = false
        action()
        val job = Job().apply { complete() }
        if (wasUpdating) {
            // Taken before launching, so the emitted value reflects the order right after this
            // action. Emitted at once (a state flow's emit never suspends), so snapshots land in
            // the order of their changes.
            val snapshot = order.clone()
            val result = scope.launch(start = CoroutineStart.UNDISPATCHED) { orderState.emit(snapshot) }
            updating = true
            return result
        }
        return job
    }

    override fun observeState(): StateFlow<OrderRequest> = orderState.asStateFlow()

    /**
     * Reads acceptCreateAnotherOrder from the draft, the field setTermsAccepted writes.
     */
    override val lastResult: Boolean? get() = order.acceptCreateAnotherOrder

    /**
     * Reads legalAccepted from the draft, the field setLegalAccepted writes.
     */
    override val isValid: Boolean? get() = order.legalAccepted

    /**
     * Unlike the other mutators this drops the returned job; only generateGuid is called on the
     * draft, and other fields stay as they are.
     */
    override fun cancel() {
        enqueueUpdate { resetOrder() }
    }

    /**
     * Rebuilds empty route slots from the first tariff but never calls reconcileRoute, so no extra
     * free slot is appended.
     */
    override fun reset() = enqueueUpdate { resetRoute() }

    /**
     * Drops deliveryInfo as a whole, including the sender and receivers set through setContact and
     * setRoutePassenger.
     */
    override fun submit() = enqueueUpdate { clearOrderInfo() }

    /**
     * Clears only the service route points; routePoints keeps its entries.
     */
    override fun confirm() = enqueueUpdate { clearRouteStops() }

    override fun setDate(value: String?) = enqueueUpdate { order.date = value }

    override fun setTariffs(tariffs: List<Tariff>?) = enqueueUpdate { applyTariffs(tariffs) }

    override fun setComment(comment: String?) = enqueueUpdate { order.orderComment = comment }

    override fun setPhone(phone: String?) = enqueueUpdate { order.otherPhone = phone }

    override fun setLegalAccepted(legalAccepted: Boolean?) = enqueueUpdate { order.legalAccepted = legalAccepted }

    override fun setTermsAccepted(accept: Boolean?) =
        enqueueUpdate { order.acceptCreateAnotherOrder = accept }

    override fun setCarrier(carrier: Carrier?) = enqueueUpdate { order.carrier = carrier }

    override fun setPaymentData(value: String?) = enqueueUpdate { order.paymentData = value }

    override fun setPaymentMethod(method: PaymentMethod?) = enqueueUpdate { order.paymentMethod = method }

    override fun selectOrganization(organizationId: String?, orderId: String?) =
        enqueueUpdate { applyOrganization(organizationId, orderId) }

    override fun setOrderInfo(deliveryInfo: DeliveryInfo?) = enqueueUpdate { order.deliveryInfo = deliveryInfo }

    override fun setInfo(text: String?) = enqueueUpdate { applyInfo(text) }

    override fun setContact(name: String?, phone: String?) = enqueueUpdate { applyContacts(name, phone) }

    override fun setRoutePassenger(index: Int, name: String?, phone: String?) = enqueueUpdate {
        applyRoutePassenger(index, name, phone)
    }

    override fun setRoute(route: List<RouteAddressDto?>) = enqueueUpdate { applyRoute(route) }

    override fun setRoutePoint(index: Int, point: RouteAddressDto?) = enqueueUpdate {
        // The index must already exist, since the list entry is replaced, not appended; the
        // service point stored under the same index is then dropped.
        order.routePoints[index] = point
        order.serviceRoutePoints.remove(index)
        reconcileRoute(order, keepTariffPoints = false)
    }

    override fun setRoutePointInfo(index: Int, point: ServiceRoutePoint?) = enqueueUpdate {
        applyRouteInfo(index, point)
    }

    override fun setPointComment(index: Int, comment: String?) = enqueueUpdate {
        applyPointComment(index, comment)
    }

    override fun removeRoutePoint(index: Int) = enqueueUpdate { applyRouteRemoval(index) }

    override fun setOptions(items: List<Option>?) = enqueueUpdate { order.options = items }

    override fun applyOptions(items: List<Option>?, reuse: Boolean) = enqueueUpdate {
        applyOptionSelection(items, reuse)
    }

    /**
     * Rebuilt on each read from the draft; empty when the draft has no options.
     */
    override val reusedOptions: List<Option> get() {
        val result = mutableListOf<Option>()
        order.options?.forEach { option ->
            if (!option.isValueValid()) return@forEach
            result.add(option)
        }
        return result
    }

    override val options: List<Option> get() {
        val result = mutableListOf<Option>()
        order.options?.forEach { option ->
            if (!option.visible) return@forEach
            result.add(option)
        }
        return result
    }

    /**
     * Keeps visible options that ask to be suggested before creation and whose value is still null
     * or blank.
     */
    override val selectedOptions: List<Option> get() {
        val result = mutableListOf<Option>()
        order.options?.forEach { option ->
            if (!option.suggestBeforeCreate || option.value?.isNotBlank() == true || !option.visible) {
                return@forEach
            }
            result.add(option)
        }
        return result
    }

    private fun reconcileRoute(order: OrderRequest, keepTariffPoints: Boolean) {
        // Does nothing without tariffs, so routes set before any tariff stay exactly as given.
        val tariff = order.tariffs?.firstOrNull() ?: return
        // Runs as a nested update, so the caller's outermost enqueueUpdate still publishes a
        // single snapshot.
        enqueueUpdate { adjustRouteSlots(tariff, keepTariffPoints, order) }
    }

    /**
     * Starts from empty lists; with tariff metadata the route gets one null slot per metadata
     * point, otherwise two via initRouteStops.
     */
    private fun resetRoute() {
        order.serviceRoutePoints.clear()
        order.routePoints.clear()
        val defaultTariffPoints = order.tariffs?.firstOrNull()?.routeMeta?.points
        if (defaultTariffPoints != null) {
            defaultTariffPoints.forEach { _ ->
                order.routePoints.add(null)
            }
        } else {
            initRouteStops()
        }
    }

    private fun initRouteStops() {
        enqueueUpdate {
            order.serviceRoutePoints.clear()
            order.routePoints.add(null)
            order.routePoints.add(null)
        }
    }

    // Trims the route to the tariff's point limit and keeps one empty slot for a next stop while the limit allows.
    private fun adjustRouteSlots(tariff: Tariff, keepTariffPoints: Boolean, order: OrderRequest) {
        val routeMeta = tariff.routeMeta
        val maxPoints = routeMeta?.maxPoints ?: Int.MAX_VALUE
        val tariffPoints = routeMeta?.points?.size ?: 2
        // Trimming happens only on a tariff change. Example: maxPoints 4, metadata with 2 points,
        // route [A, null, B, C, D, E]: the first 2 entries stay, the non-null entries from index 2
        // up to but not including the last are B, C, D, and taking 4 - 2 of them gives [A, null,
        // B, C].
        if (keepTariffPoints && order.routePoints.size > maxPoints) {
            val trimmed = ArrayList<RouteAddressDto?>()
            trimmed.addAll(order.routePoints.subList(0, tariffPoints))
            if (maxPoints > tariffPoints) {
                trimmed.addAll(
                    order.routePoints.subList(tariffPoints, order.routePoints.lastIndex).filterNotNull()
                        .take(maxPoints - tariffPoints)
                )
            }
            order.routePoints = trimmed
        }
        // A route shorter than the metadata's point count is padded with nulls first. A free slot
        // is then added only below maxPoints and when the route has fewer than 2 entries or no
        // null yet: [A, B] becomes [A, B, null], [A, null] stays, and [A, null, B, C] with
        // maxPoints 4 stays.
        val points = routeMeta?.points
        if (points != null) {
            if (order.routePoints.size < points.size) {
                for (i in order.routePoints.size until points.size) {
                    order.routePoints.add(null)
                }
            }
            if (points.size < maxPoints) {
                if (order.routePoints.size < maxPoints &&
                    (order.routePoints.size < 2 || !order.routePoints.contains(null))
                ) {
                    order.routePoints.add(null)
                }
            }
        } else {
            if (order.routePoints.size < maxPoints &&
                (order.routePoints.size < 2 || !order.routePoints.contains(null))
            ) {
                order.routePoints.add(null)
            }
        }
    }

    private fun applyInfo(info: String?) {
        if (order.deliveryInfo == null) {
            order.deliveryInfo = DeliveryInfo()
        }
        order.deliveryInfo?.info = info
    }

    private fun applyOptionSelection(items: List<Option>?, reuse: Boolean) {
        // With no options yet the draft adopts the given list itself, so each option is then
        // matched against its own entry.
        if (order.options == null) {
            order.options = items
        }
        order.options?.forEach { option ->
            items?.forEach { selected ->
                if (option.id == selected.id && (reuse || selected.useNoRepeat < 1)) {
                    option.value = selected.value
                }
            }
        }
    }

    private fun applyRouteRemoval(index: Int) {
        // The first stop is emptied rather than removed, so the route keeps its first position;
        // any other removal shifts later stops down by one.
        if (index == 0) {
            order.routePoints[0] = null
        } else {
            order.routePoints.removeAt(index)
        }
        // The receiver at the same index is removed from deliveryInfo, if one exists.
        order.deliveryInfo?.removeReceiver(index)
        reconcileRoute(order, keepTariffPoints = false)
    }

    private fun applyRouteInfo(index: Int, point: ServiceRoutePoint?) {
        // A service point flagged removeRealPoint first removes the real address at that index; a
        // null point only clears the stored service entry.
        point?.also { if (it.removeRealPoint == true) order.routePoints.removeAt(index) }
        if (point == null) order.serviceRoutePoints.remove(index) else order.serviceRoutePoints[index] = point
        reconcileRoute(order, keepTariffPoints = false)
    }

    private fun applyPointComment(index: Int, comment: String?) {
        // An out-of-range index or empty slot leaves the route untouched; otherwise the point is
        // replaced by a copy carrying the new comment.
        val point = order.routePoints.getOrNull(index) ?: return
        order.routePoints[index] = point.copy(comment = comment)
    }

    private fun applyContacts(name: String?, phone: String?) {
        if (order.deliveryInfo == null) {
            order.deliveryInfo = DeliveryInfo()
        }
        order.deliveryInfo?.sender = DeliveryInfo.Sender(name = name, phone = phone)
    }

    private fun applyRoute(route: List<RouteAddressDto?>) {
        order.serviceRoutePoints.clear()
        // Copied into a new ArrayList, so later edits to the route do not touch the caller's list.
        order.routePoints = route.toCollection(ArrayList())
        reconcileRoute(order, keepTariffPoints = false)
    }

    private fun applyTariffs(tariffs: List<Tariff>?) {
        order.tariffs = tariffs
        // The only caller that passes keepTariffPoints as true, so only a tariff change trims an
        // overlong route.
        reconcileRoute(order, keepTariffPoints = true)
    }

    private fun applyRoutePassenger(index: Int, name: String?, phone: String?) {
        // deliveryInfo is created on first use here, as in applyContacts and applyInfo, so
        // receivers can be set before any other delivery data.
        if (order.deliveryInfo == null) {
            order.deliveryInfo = DeliveryInfo()
        }
        order.deliveryInfo?.setReceiver(index, DeliveryInfo.Receiver(name = name, phone = phone))
    }

    private fun applyOrganization(organizationId: String?, orderId: String?) {
        order.referralOrganizationId = organizationId
        order.referralOrderId = orderId
    }

    private fun resetOrder() {
        order.generateGuid()
    }

    private fun clearOrderInfo() {
        order.deliveryInfo = null
    }

    private fun clearRouteStops() {
        order.serviceRoutePoints.clear()
    }
}
