package app.entity

/** A stored shared intercity trip: its id, creation stamp and the trip as JSON. */
data class JointTrip(
    val orderId: String = "",
    val orderUID: Long? = null,
    val json: String? = null,
)
