package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler

/**
 * Реализация трекера для экрана отмены заказа.
 *
 * Отправляет следующие события аналитики:
 * - bOrderCancelDrv: Нажатие на кнопку отмены заказа
 * - wOrderCancelDrv: Открытие экрана отмены заказа
 *
 * @param analytics Handler для отправки аналитических событий
 */
class OrderCancelTrackerImpl(
    private val analytics: EventHandler,
) : OrderCancelTracker {

    override fun trackButtonClick(buttonName: String, tripId: Long?) {
        // A null tripId is sent as an empty o_id, so the key is always present.
        analytics.onEvent(AnalyticsEvent2("bOrderCancelDrv", mapOf(
            "name" to buttonName,
            "o_id" to (tripId?.toString() ?: ""),
        )))
    }

    override fun trackScreenOpened(screenName: String, tripId: Long?) {
        // Same o_id rule as trackButtonClick: a null tripId becomes "".
        analytics.onEvent(AnalyticsEvent2("wOrderCancelDrv", mapOf(
            "screen_name" to screenName,
            "o_id" to (tripId?.toString() ?: ""),
        )))
    }
}
