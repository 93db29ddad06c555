/*
 * Pairs the current and previous order status with a status-changed flag, the user's email and
 * several boolean switches for SOS, courier, favorite and speed-up tooltip; no field is nullable.
 */
package app.trip3

import app.ride.model.OrderStatus

data class HandleTripData(
    val trip: OrderStatus,
    val oldTrip: OrderStatus,
    val statusWasChanged: Boolean,
    val sosEnabled: Boolean,
    val email: String,
    val isCourier: Boolean,
    val isFavoriteExists: Boolean,
    val isNeedToShowSpeedUpTooltip: Boolean
)
