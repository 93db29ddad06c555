/*
 * Derives compact analytics parameters and id lists from ride status, order request and tariff
 * data. The ride and order helpers return an int code where -1 marks missing input, and
 * buildAnalyticsParams keeps only codes other than -1 under short keys. Option states are computed
 * by working over option lists, which for rides are merged from tariff services. Upgrade ids come
 * from either the tariff's services or the matched carrier's options, depending on the app flag.
 * Route points are serialized to JSON, and list sizes are reduced to coarse buckets.
 */
package app.analytics2

import com.google.gson.Gson
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.OrderRequest
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.utils.RideTextHelper
import app.place.RouteAddress
import app.ride.model.OrderStatus

object AnalyticsParams {

    /**
     * Only code inside this object can assign this value; buildAnalyticsParams adds "up" only when
     * the upgrade id list contains it.
     */
    var analyticsVersion: Int = 274
        private set

    // Picks the requested carrier, else the default one, else the first one
    private fun findTariffItem(item: Tariff?, carrierId: Int): Carrier? {
        val carriers = item?.carriers
        // A carrierId of -1 means no specific carrier, so lookup goes straight to the default;
        // each match is returned as a copy.
        if (carrierId != -1 && carriers != null) {
            carriers.find { it.carrierId == carrierId }?.let {
                return it.copy()
            }
        }
        if (carriers != null) {
            carriers.find { it.isDefault == 1 }?.let {
                return it.copy()
            }
        }
        return carriers?.firstOrNull()?.copy()
    }

    private fun getTariffId(tariff: Tariff?): Int {
        // A null tariff yields -1, the same sentinel the other helpers use.
        return tariff?.classId ?: -1
    }

    fun getScreenSuffix(screen: String?): String? {
        return screen?.let {
            // Keeps the text after the first dot: "main.Home" gives "Home", "a.b.c" gives "b.c";
            // with no dot indexOf is -1, so the whole string is kept.
            runCatching { it.substring(it.indexOf(".") + 1) }.getOrDefault(it)
        }
    }

    fun pointToJson(point: RouteAddress?): String {
        // Missing points or fields fall back to 0, "" or 0.0, so the JSON always has all seven
        // keys.
        val map = mapOf(
            "address_id" to (point?.addressID ?: 0),
            "house" to (point?.house ?: ""),
            "street_id" to (point?.id ?: 0),
            "city_id" to (point?.cityID ?: 0),
            "zone_id" to (point?.zoneId ?: 0),
            "latitude" to (point?.coordinate?.latitude ?: 0.0),
            "longitude" to (point?.coordinate?.longitude ?: 0.0)
        )
        return Gson().toJson(map)
    }

    // Maps the number of matching values to a size bucket, null when there are none
    fun <T> bucketCount(values: List<T>?, predicate: (T) -> Boolean = { true }): String? {
        // A null list gives null; the default predicate counts every element, e.g. 5 matches give
        // "2" and 100 give "5".
        val size = values?.filter(predicate)?.size ?: return null

        return when(size) {
            0               -> null
            in 1 until 3    -> "1"
            in 3 until 10   -> "2"
            in 10 until 30  -> "3"
            in 30 until 100 -> "4"
            else            -> "5"
        }
    }

    fun buildAnalyticsParams(isPriravikApp: Boolean, ride: OrderStatus?, tariff: Tariff?): Map<String, String> {
        val map = mutableMapOf<String, String>()
        // For a null ride every helper returns -1 and the upgrade list is empty, so the map comes
        // back empty.
        getRideState(ride).let { if (it != -1) map += "st" to it.toString() }
        getRideStopsCount(ride).let { if (it != -1) map += "m" to it.toString() }
        getRideCommentState(ride).let { if (it != -1) map += "com" to it.toString() }
        getRideOptionsState(ride, tariff).let { if (it != -1) map += "op" to it.toString() }
        getUpgradeIds(isPriravikApp, ride, tariff).let { if (it.contains(analyticsVersion)) map += "up" to "1" }
        return map
    }

    fun getRideState(ride: OrderStatus?): Int {
        return when {
            ride == null        -> -1
            ride.isClosedCancelled() -> 0
            else                 -> 1
        }
    }

    fun getRideStopsCount(ride: OrderStatus?): Int {
        // A null ride or null routeEx gives -1, but an empty route gives 0, which is kept.
        return ride?.routeEx?.size ?: -1
    }

    fun getOrderItemIds(order: OrderRequest?): List<Int> {
        return mutableListOf<Int>().apply {
            order?.options?.forEach {
                // Options with a null or blank value are skipped; a null order yields an empty
                // list.
                if (!it.value.isNullOrBlank()) {
                    add(it.id)
                }
            }
        }
    }

    fun getUpgradeIds(isPriravikApp: Boolean, ride: OrderStatus?, tariff: Tariff?): List<Int> {
        return mutableListOf<Int>().apply {
            ride?.let { r ->
                val services = tariff?.let {
                    // Outside the Priravik app the tariff's own services are used. Inside it, the
                    // options of the matched carrier are used.
                    if (!isPriravikApp) it.services
                    else findTariffItem(it, r.carrierId)?.options
                }

                // Nothing is added for a null ride or a null merge result; a null tariff leaves
                // services null, which is still passed to the merge.
                RideTextHelper.mergeOptions(services, r.options, true)?.let { complete ->
                    RideTextHelper.mergeOptions(complete, r.options, true)!!.forEach {
                        if (!it.value.isNullOrBlank()) {
                            add(it.id)
                        }
                    }
                }
            }
        }
    }

    fun getOrderTariffIds(order: OrderRequest?): List<Int> {
        return mutableListOf<Int>().apply {
            order?.tariffs?.let {
                // Null tariffs map to -1, so the result keeps one entry per input tariff in order.
                addAll(it.map { i -> getTariffId(i) })
            }
        }
    }

    fun getOrderCommentState(order: OrderRequest?): Int {
        return when {
            order == null                         -> -1
            // Uses isNullOrEmpty, so a whitespace-only comment still counts as present.
            !order.orderComment.isNullOrEmpty()   -> 1
            else                                  -> 0
        }
    }

    fun getRideCommentState(ride: OrderStatus?): Int {
        return when {
            ride == null                                  -> -1
            // Either rem or remString being non-empty marks the ride as commented.
            !ride.rem.isNullOrEmpty()                     -> 1
            !ride.remString.isNullOrEmpty()               -> 1
            else                                           -> 0
        }
    }

    fun getOrderOptionsState(order: OrderRequest?): Int {
        // A null order or null options list gives -1.
        return order?.options.working()
    }

    fun getRideOptionsState(ride: OrderStatus?, tariff: Tariff?): Int {
        // Both ride and tariff are needed; otherwise -1.
        return if (ride == null || tariff == null) -1
        else RideTextHelper.mergeOptions(tariff.services, ride.options, true).working()
    }

    // -1 without options, 1 if any option has a value, else 0
    private fun List<Option>?.working(): Int {
        return when {
            this == null                                   -> -1
            // An empty list matches nothing here and gives 0.
            any { !it.value.isNullOrBlank() }              -> 1
            else                                           -> 0
        }
    }
}
