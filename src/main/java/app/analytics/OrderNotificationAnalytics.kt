/*
 * Implements OrderPanelView by sending analytics events: most callbacks send one fixed event, the
 * two taking an order id add the lookup result under uid, and the map and support callbacks do
 * nothing. showOrderItems compares each order with the snapshot kept from the previous call and
 * sends a status-specific event only when that order's status changed. It then replaces the
 * snapshot, so an order's first appearance sends nothing.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import android.content.Context
import app.domain.notifications.TripDescriptionLookup
import app.ride.model.OrderStatus
import java.util.concurrent.CopyOnWriteArrayList

class OrderNotificationAnalytics(private val analytics: EventHandler, private val getTripUidUseCase: TripDescriptionLookup) : OrderPanelView {

    /**
     * Snapshot of the last list given to showOrderItems; as a copy-on-write list, it can be
     * iterated while its contents are replaced without a ConcurrentModificationException.
     */
    private val trips: MutableList<OrderStatus> = CopyOnWriteArrayList()

    override fun refresh() {
        analytics.onEvent(AnalyticsEvent2("bNotiAddTime"))
    }

    override fun openMap(context: Context) {
    }

    override fun clearOrders() {
        analytics.onEvent(AnalyticsEvent2("wAlarm"))
    }

    override fun openSupport(context: Context) {
    }

    override fun showOrderItems(values: List<OrderStatus>?) {
        // runCatching swallows any exception from comparing or sending; when one is thrown, the
        // snapshot stays as it was.
        kotlin.runCatching {
            values?.forEach { value ->
                val item = trips.firstOrNull { it.id == value.id }
                if (item != null && item.status != value.status) {
                    // Only the first matching branch sends, so the DRIVER_SET and DRIVER_SET_PRE
                    // strings take priority over the helper checks below.
                    when {
                        value.status == "DRIVER_SET" || value.status == "DRIVER_SET_PRE" -> {
                            val now = value.serverClock?.loginDataMillis ?: 0L
                            // diff is the deadline times 1000 minus the server clock value;
                            // without a server clock, or with a zero clock value, it is 0.
                            val diff = if (now != 0L) value.deadlineTimeStamp * 1000 - now else 0L
                            val limit = value.serverClock?.minutesLimitForDriverSet ?: 0
                            val fullMinutes = diff / 1000 / 60
                            val restSeconds = diff / 1000 % 60
                            // round to the nearest minute; a started first minute counts as one
                            val minutes = fullMinutes + if (restSeconds > 30L || fullMinutes == 0L && restSeconds > 0L) 1 else 0
                            // For example, 150000 ms gives 2 full minutes and 30 s, which is not
                            // over 30, so the count is 2; 20000 ms gives 0 minutes and 20 s, so
                            // the count is 1. time_driver gets the count only when it is above the
                            // limit (0 by default), otherwise an empty string.
                            val timeDriver = if (minutes > limit) minutes.toString() else ""

                            analytics.onEvent(
                                AnalyticsEvent2("sDriverAssigned", mapOf(
                                    "time_driver" to timeDriver,
                                    "oid" to value.id.toString(),
                                    "uid" to (value.uid ?: "")
                                ))
                            )
                        }

                        value.isWaitingClient() -> {
                            analytics.onEvent(
                                AnalyticsEvent2("sDriverArrived", mapOf(
                                    "oid" to value.id.toString(),
                                    "uid" to (value.uid ?: "")
                                ))
                            )
                        }

                        value.isInProgress() -> {
                            analytics.onEvent(
                                AnalyticsEvent2("sDriverOnWay", mapOf(
                                    "oid" to value.id.toString(),
                                    "uid" to (value.uid ?: "")
                                ))
                            )
                        }

                        value.isClosedAndNotCancelled() -> {
                            analytics.onEvent(
                                AnalyticsEvent2("sOrder", mapOf(
                                    "marks" to value.routeEx.size.toString(),
                                    "oid" to value.id.toString(),
                                    "uid" to (value.uid ?: "")
                                ))
                            )
                        }
                    }
                }
            }
            // A null list leaves the snapshot empty, so every order in the next call counts as
            // new.
            trips.clear()
            trips += values ?: mutableListOf()
        }
    }

    override fun showOrderDetails(orderId: Long?) {
        analytics.onEvent(AnalyticsEvent2("bNotiCancel", mapOf("uid" to getTripUidUseCase(orderId))))
    }

    override fun retryLoad() {
        analytics.onEvent(AnalyticsEvent2("bNotiNoNetOk"))
    }

    override fun cancelOrder(orderId: Long?) {
        analytics.onEvent(AnalyticsEvent2("bGoOutPush", mapOf("uid" to getTripUidUseCase(orderId))))
    }
}
