/*
 * Models what an order screen can show: loading, empty, error, a navigation toggle, or an active
 * order with its trip and mascot picture. The active state derives from these whether trip details
 * exist, the retry delay and the title text.
 */
package com.priravik.priravik.struct

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableString
import res.StringRes
import app.ride.model.OrderStatus

sealed class OrderScreenState {
    object LoadingScreenState : OrderScreenState()
    object EmptyScreenState : OrderScreenState()
    object ErrorScreenState : OrderScreenState()
    class NavigationScreenState(val showNavigation: Boolean) : OrderScreenState()
    class ActiveOrderScreenState(
        val order: OrderRequest? = null,
        val trip: TypedTripItem? = null,
        val mascotImage: PictureUrlOrResource? = null
    ) : OrderScreenState() {
        /**
         * True only for an OrderStatus trip that has a driver set or a non-blank car number.
         */
        val hasTripDetails
            get() = trip is OrderStatus
                    && (trip.isDriverSet() || !trip.carNumber.isNullOrBlank())
        /**
         * This is 0 without an order, without an id, or when the found required point has empty
         * coordinates. Otherwise it is 4000 ms with trip details and 1500 ms without. A negative
         * index skips the emptiness check.
         */
        val retryDelay
            get() = order?.let { order ->
                val firstRequiredPoint = order.findLastRequiredPointIndex()
                val orderId = order.id ?: -1L
                val firstRequiredPointCoordinatesEmpty = firstRequiredPoint >= 0
                        && order.isRoutePointEmpty(firstRequiredPoint)
                if (orderId == -1L || firstRequiredPointCoordinatesEmpty) {
                    0L
                } else {
                    if (hasTripDetails) 4000L else 1500L
                }
            } ?: 0L

        /**
         * Without trip details, this falls back to the default order title.
         */
        fun buildTitle(context: Context, driverAvatar: Bitmap?): SpannableString? =
            if (hasTripDetails) {
                (trip as? OrderStatus)?.buildStatusSpannable(context, driverAvatar)
            } else {
                SpannableString(context.getString(StringRes.default_order_title))
            }
    }
}
