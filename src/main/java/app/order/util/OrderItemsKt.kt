/*
 * Turns an order's route points into RoutePoint display items, pairing each point by index with
 * tariff route meta. A "delivery" meta item is filled in place with the delivery info and a
 * subtitle built from the non-blank delivery-screen options. Other meta items decorate the mapped
 * address, and points without meta map plainly. buildOrderItems works from an OrderRequest and its
 * first tariff. buildTariffItems works from an OrderStatus and a tariff passed in.
 * hasUnresolvedItems reuses buildOrderItems to test whether only a start point is known.
 */
package app.order.util

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderRequest
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TypedTripItem
import app.location.RouteAddressDto
import app.orders.screens.filterDeliveryScreen
import kotlin.random.Random
import app.mapping3.toModel
import app.ride.model.OrderStatus
import app.routepoint.RoutePoint
import app.routepoint.toRoutePoint

/**
 * The list must not be empty, because Random.nextInt(0) throws IllegalArgumentException.
 */
fun <T> List<T>.randomElement(): T = get(Random.nextInt(size))

/**
 * Every route point, null ones included, yields exactly one item, so the output size equals
 * routePoints' size and index i always lines up with the tariff's route item i.
 */
fun OrderRequest.buildOrderItems(currency: String?): List<RoutePoint> {
    val points: List<RouteAddressDto?> = routePoints.toList()
    val routeMeta = tariffs?.firstOrNull()
    return points.mapIndexed { index, routePointDto ->
        val meta = routeMeta?.getRouteItem(index)
        if (meta != null) {
            // The meta object itself is mutated, so the tariff keeps the new value and subtitle
            // after this call returns.
            if (meta.type == "delivery") {
                meta.value = deliveryInfo?.info
                val clarify = options
                    .filterDeliveryScreen()
                    ?.filter { !it.value.isNullOrBlank() }
                // Each option becomes one line joined by CRLF. For example, name "Floor", value
                // "5" and showCurrency false give "Floor 5 " with a trailing space.
                meta.subtitle = clarify?.joinToString("\r\n") {
                    formatStopLine(currency, it)
                }
                RoutePoint(meta)
            } else routePointDto?.toModel().toRoutePoint(meta)
        } else routePointDto?.toModel().toRoutePoint()
    }
}

/**
 * Only an OrderStatus yields items. A null or any other TypedTripItem gives an empty list.
 */
fun TypedTripItem?.buildTariffItems(currency: String?, tariff: Tariff?): List<RoutePoint> {
    if (this is OrderStatus) {
        val list: MutableList<RoutePoint> = ArrayList()
        // The local copy of routeEx is iterated, and the counter i tracks the position so each
        // point meets the tariff route item at the same index.
        val routeEx = routeEx
        var i = 0
        for (routePoint in routeEx) {
            val routeMetaPoint = tariff?.getRouteItem(i)
            if (routeMetaPoint != null) {
                if (routeMetaPoint.type == "delivery") {
                    routeMetaPoint.value = deliveryInfo?.info
                    val clarify = getVisibleServices()
                        .filterDeliveryScreen()
                        ?.filter { !it.value.isNullOrBlank() }
                    routeMetaPoint.subtitle =
                        clarify?.joinToString("\r\n") { formatStopLineCurrency(currency, it) }
                    list.add(RoutePoint(routeMetaPoint))
                } else {
                    list.add(routePoint?.toModel().toRoutePoint(routeMetaPoint))
                }
            } else {
                list.add(routePoint?.toModel().toRoutePoint())
            }
            // The counter is incremented for every point, even null ones, so later points keep
            // their index alignment with the tariff meta.
            i++
        }
        return list
    }
    return emptyList()
}

/**
 * When showCurrency is true and currency is null, the third part is empty, so this gives the same
 * text as formatStopLineCurrency.
 */
private fun formatStopLine(currency: String?, it: Option) =
    "${it.name} ${it.value} ${
        if (it.showCurrency && currency != null) currency else ""
    }"

private fun formatStopLineCurrency(currency: String?, it: Option) =
    "${it.name} ${it.value} ${if (it.showCurrency) currency.orEmpty() else ""}"

/**
 * This is true only when the first item has pointData, the first tariff has no routeMeta, no later
 * item has pointData, and every serviceRoutePoints value is null. For example, a lone start
 * address with no tariffs gives true. Because it calls buildOrderItems, it also updates any
 * delivery meta as a side effect.
 */
fun OrderRequest.hasUnresolvedItems(): Boolean {
    val routeMeta = tariffs?.firstOrNull()?.routeMeta
    val hasRouteMeta = routeMeta != null
    val items = buildOrderItems("")
    val start = items.firstOrNull()
    val points = items.drop(1)
    val hasPoints = points.any { it.pointData != null } || serviceRoutePoints.values.any { it != null }
    return start?.pointData != null && !hasRouteMeta && !hasPoints
}

fun NavController?.navigateIfActionExists(action: NavDirections) {
    if (this == null) return
    // navigates only when the action id resolves to a non-null entry
    if (currentDestination?.getAction(action.actionId) != null) {
        navigate(action)
    }
}

/**
 * The result is null when either argument is null, and it can also be null when block itself
 * returns null.
 */
inline fun <T1 : Any, T2 : Any, R : Any> letIfBothNotNull(p1: T1?, p2: T2?, block: (T1, T2) -> R?): R? =
    if (p1 == null || p2 == null) null else block(p1, p2)
