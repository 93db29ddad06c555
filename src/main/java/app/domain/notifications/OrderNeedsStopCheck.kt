package app.domain.notifications

import com.priravik.priravik.struct.OrderRequest

class OrderNeedsStopCheck : (OrderRequest?) -> Boolean {

    override fun invoke(order: OrderRequest?): Boolean {
        order ?: return false
        val routePoints = order.routePoints.filterNotNull()
        // A tariff qualifies if its taximeter is 1 or maxPoints is 1; a null tariff list means
        // none qualifies.
        val selectedTariff = order.tariffs?.find { it.taximeter == 1 || it.routeMeta?.maxPoints == 1 }
        // False without points, or when no matching tariff and fewer than two usable points
        return !(routePoints.size <= 0 || selectedTariff == null && (order.routePoints.firstOrNull() == null || routePoints.size <= 1))
    }
}
