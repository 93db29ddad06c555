package app.entity

/** A stored trip of the history: its ids, city, activity flag and the trip as JSON. */
data class TripEntity2(
    val orderId: String = "",
    val orderUID: String = "",
    val cityId: Int = 0,
    val isActive: Int = 0,
    val orderUIDLong: Long? = null,
    val orderStatusJson: String? = null,
)
